/*
 * Card for the observed-data type: a combo of ObsDataProxy entries that the editor's
 * checkForObsData builds for the chosen element. On save, the selected entry becomes an
 * independent variable holding the record name, parameter, element type and element index. That
 * variable is stored in slot 0 of the editor's variable with type 7. On load, the saved name and
 * parameter select the matching entry.
 */
package hec.rss.plugins.opsupport.client;

import hec.clientapp.model.TSRecordProxy;
import hec.rss.model.Element;
import hec.rss.plugins.opsupport.model.ObsDataProxy;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OsiIndependentVariable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.list.RmaListModel;

// ************************************************************************************************************
/**
 * 
 * class OVObsDataPanel
 * 
 */
class OVObsDataPanel extends RmaJPanel {

    /**
     * Entries arrive only through setObsData; this panel never builds them itself.
     */
    private RmaJComboBox<ObsDataProxy> _obsDataChoice;

    final OpSupportVariableEditor editor;

    // ********************************************************************************************************

    /**
     * 
     * OVObsDataPanel.
     * 
     * @param editor
     */
    OVObsDataPanel(OpSupportVariableEditor editor) {
        super(new GridBagLayout());
        this.editor = editor;
        buildControls();
    }

    // ********************************************************************************************************

    private void buildControls() {
        JLabel obsDataLbl = new JLabel("Observed Data:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(obsDataLbl, gbc);

        _obsDataChoice = new RmaJComboBox<>();
        _obsDataChoice.setModifiable(true);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = .001;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_obsDataChoice, gbc);

    }

    // ********************************************************************************************************

    public void setObsData(java.util.List<ObsDataProxy> obsDataList) {
        // Replaces the whole model, so an empty list clears the choices. The editor first passes
        // an empty vector, then the matched proxies.
        boolean lowercase = true;
        RmaListModel<ObsDataProxy> rlm = new RmaListModel<>(lowercase, obsDataList);
        _obsDataChoice.setModel(rlm);
    }

    // ********************************************************************************************************

    public void storeForm(OpSupportModelVariable osmv) {
        // With no selection nothing is written, and any earlier observed-data setting on the
        // variable remains.
        ObsDataProxy obsData = (ObsDataProxy) _obsDataChoice.getSelectedItem();
        if (obsData != null) {
            OsiIndependentVariable obsDataIV = createIndependentVariable(obsData);
            // Writes to the editor's _osmv rather than the argument. The editor passes its own
            // _osmv, so both are the same object, and the type is set to 7 alongside the editor's
            // own setVarType.
            editor._osmv.setByIndependentVariable(0, obsDataIV);
            editor._osmv.setVarType(7);
        }
    }

    // ********************************************************************************************************

    private OsiIndependentVariable createIndependentVariable(ObsDataProxy obsData) {
        // The variable identifies the data's element by the element type name and the element's
        // index as well as by record and parameter.
        OsiIndependentVariable iv = new OsiIndependentVariable(10);
        iv.setObsTimeSeriesName(obsData.getTSRecordProxy().getName());
        iv.setObsParameterName(obsData.getTSRecordProxy().getParamName());
        String elemType = getElementType();
        iv.setElementType(elemType);
        iv.setElementId(getElementId());

        return iv;
    }

    // ********************************************************************************************************

    private int getElementId() {
        // Returns -1 when no element is selected.
        Object obj = editor._elemChoice.getSelectedItem();
        if (obj instanceof Element) {
            return ((Element) obj).getIndex();
        }
        return -1;
    }

    // ********************************************************************************************************

    private String getElementType() {
        // The display name of the selected element type, or null when none is selected.
        return (String) editor._elemTypeChoice.getSelectedItem();
    }

    // ********************************************************************************************************

    public void fillForm(OpSupportModelVariable osmv) {
        // The list is rebuilt from the selected element before searching, so the saved entry can
        // be found among current proxies.
        OsiIndependentVariable iv = osmv.getAsIndependentVariable(0);
        editor.checkForObsData();
        setTsProxy(iv.getObsTimeSeriesName(), iv.getObsParameterName());
    }

    // ********************************************************************************************************

    private void setTsProxy(String name, String paramName) {
        // Selects the first entry whose record name and parameter name both equal the saved ones;
        // with no match the selection stays as it was.
        int count = _obsDataChoice.getItemCount();
        for (int i = 0; i < count; i++) {
            ObsDataProxy obsData = (_obsDataChoice.getItemAt(i));
            TSRecordProxy proxy = obsData.getTSRecordProxy();
            if (proxy.getName().equals(name) && proxy.getParamName().equals(paramName)) {
                _obsDataChoice.setSelectedIndex(i);
                break;
            }
        }
    }

}
