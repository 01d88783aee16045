/*
 * Card for the local-flow type on a junction. A combo lists the junction's local flows, next to a
 * recession method choice, a recession constant and a maximum recession period in days. The editor
 * calls elemChoiceChanged when the type is chosen, fillForm to load a saved variable after that,
 * and storeForm to copy the fields back. An element that is not a JunctionElement leaves the flow
 * list empty.
 */
package hec.rss.plugins.opsupport.client;

import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JLabel;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

// *************************************************************************************************************
/**
 *
 * class OVLocalFlowPanel
 * 
 */
class OVLocalFlowPanel extends RmaJPanel {

    /**
     * Filled from the first string of each entry in the junction's local flow list.
     */
    RmaJComboBox<String> _localFlowChoice;
    /**
     * Its index is stored as the recession method, so the order of RECESS_OPT_STRARRAY defines the
     * stored values.
     */
    RmaJComboBox<String> _recessionChoice;
    RmaJTextField _recessionTextFld;
    private RmaJTextField _maxPeriodTextFld;

    final OpSupportVariableEditor editor;

    // *************************************************************************************************************

    /**
     * OVLocalFlowPanel.
     * 
     * @param editor
     */
    OVLocalFlowPanel(OpSupportVariableEditor editor) {
        super();
        this.editor = editor;
        buildControls();
    }

    // *************************************************************************************************************

    public void elemChoiceChanged(Element e) {
        // don't process if not a junction element
        if (!(e instanceof JunctionElement)) {
            // A non-junction element, null included, empties the list so no flow names from an
            // earlier element remain.
            _localFlowChoice.removeAllItems();
            return;
        }
        fillLocalFlowChoice((JunctionElement) e);

        // Marks the panel modified after refilling the choices.
        setModified(true);
    }

    // *************************************************************************************************************

    void buildControls() {
        setLayout(new GridBagLayout());

        // Local Flow
        // label
        this.add(new JLabel("Local Flow:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0));
        // combo box
        _localFlowChoice = new RmaJComboBox<>();
        _localFlowChoice.setModifiable(true);
        this.add(_localFlowChoice, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 5, 5, 5), 0, 0));

        // Recession Method
        // label
        this.add(new JLabel("Recession Method:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0));
        // combo box
        String[] recessionMethodArray = OpSupportModelVariable.RECESS_OPT_STRARRAY;
        _recessionChoice = new RmaJComboBox<>(recessionMethodArray);
        _recessionChoice.setModifiable(true);
        this.add(_recessionChoice, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 5, 5, 5), 0, 0));

        // Recession Constant
        // label
        this.add(new JLabel("Recession Constant:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0));

        // text field
        _recessionTextFld = new RmaJTextField();
        this.add(_recessionTextFld, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 5, 5, 5), 0, 0));

        //
        // Max Recess Period
        // label
        this.add(new JLabel("Max Recession Period (days):"), new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0));
        // text field
        _maxPeriodTextFld = new RmaJTextField();
        this.add(_maxPeriodTextFld, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 5, 5, 5), 0, 0));

    }

    // *************************************************************************************************************

    void fillForm(OpSupportModelVariable osmv) {

        if (osmv == null) {
            return;
        }

        // get the element
        Element me = osmv.getElement();
        // if the element is not a junction return
        if (!(me instanceof JunctionElement)) {
            // Only junction variables have local-flow settings; for any other element the fields
            // stay as they are.
            return;
        }
        fillLocalFlowChoice((JunctionElement) me);
        // The flow list is rebuilt before selecting, so the saved name is looked up among the
        // junction's current flows.
        _localFlowChoice.setSelectedItem(osmv.getLocalFlowName());
        _recessionChoice.setSelectedIndex(osmv.getRecessionMethod());
        // Both numbers are formatted through RMAIO.setPrecision2 with 3 as its precision argument.
        _recessionTextFld.setText(RMAIO.setPrecision2(osmv.getRecessionConst(), 3));
        _maxPeriodTextFld.setText(RMAIO.setPrecision2(osmv.getMaxRecessionPeriod(), 3));
    }

    // *************************************************************************************************************

    void storeForm(OpSupportModelVariable osmv) {
        // clear any Observed Data

        osmv.setObsProxy(null);
        // Stores the name as shown, or null when nothing is selected.
        osmv.setLocalFlowName((String) _localFlowChoice.getSelectedItem());

        // An index of -1 is stored when no method is selected.
        osmv.setRecessionMethod(_recessionChoice.getSelectedIndex());

        double dParam;
        try {
            // The constant and the period are parsed apart, so a bad entry in one leaves the other
            // as entered. An empty or unreadable period, like an unreadable constant, is stored as
            // NEGATIVE_INFINITY. Constant "0.5" with period "abc" stores 0.5 and NEGATIVE_INFINITY.
            dParam = Double.parseDouble(_recessionTextFld.getText());
            osmv.setRecessionConst(dParam);
        } catch (Exception e) {
            osmv.setRecessionConst(Double.NEGATIVE_INFINITY);
            // use default for recession const
        }
        try {
            String mpVal = _maxPeriodTextFld.getText();
            if ((mpVal == null) || (mpVal.isEmpty())) {
                osmv.setMaxRecessionPeriod(Double.NEGATIVE_INFINITY);
            } else {

                osmv.setMaxRecessionPeriod(Double.parseDouble(_maxPeriodTextFld.getText()));
            }

        } catch (Exception e) {
            osmv.setMaxRecessionPeriod(Double.NEGATIVE_INFINITY);
        }
    }

    // *************************************************************************************************************

    private void fillLocalFlowChoice(JunctionElement je) {
        // Cleared first, so a null junction or a missing flow list leaves an empty combo.
        _localFlowChoice.removeAllItems();
        if (je == null) {
            return;
        }
        List<String[]> lfVector = je.getLocalFlowVector();
        if (lfVector == null) {
            return;
        }
        // Each entry is an array whose first string is the flow name shown and stored.
        for (String[] name : lfVector) {
            _localFlowChoice.addItem(name[0]);
        }

    }

    // *************************************************************************************************************

    public void clearForm() {
        _localFlowChoice.removeAllItems();
        _recessionChoice.setSelectedIndex(-1);
        _recessionTextFld.setText("");

    }
}
