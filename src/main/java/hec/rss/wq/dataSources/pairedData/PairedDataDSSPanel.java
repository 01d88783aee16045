/*
 * Lets the user pick a DSS paired-data record and one of its curves. fillPanel loads the record
 * through a data source built for the data and passes it to setDataContainer. That method reads
 * it, fills the file, path, units and type fields and rebuilds the curve combo; fillPanel then
 * restores the saved curve index. save writes the chosen curve index back to the PairedCurveData,
 * and choosing a curve fires a property change named PairedData.
 */
package hec.rss.wq.dataSources.pairedData;

import hec.heclib.dss.HecPairedData;
import hec.io.PairedDataContainer;
import hec.rss.wq.dataSources.DataSourceFactory;
import hec.rss.wq.dataSources.dss.BaseDssPanel;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.PairedDataDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.pairedData.PairedCurveData;
import hec.wqenginecore.dataSource.timeSeries.DssData;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;
import rma.util.RMAUtil;

/**
 * A panel to select Paired Data from a DSS file.
 *
 */
public class PairedDataDSSPanel extends BaseDssPanel
{
	/**
	 * Lists curve labels, or 1-based numbers when the record has no labels; its index is the
	 * 0-based curve number saved to the data.
	 */
	private RmaJComboBox<String> _curveCombo;
	/**
	 * Container last accepted by setDataContainer; clearPanel resets it to null.
	 */
	private PairedDataContainer _pdc;
	/**
	 * Set only when the filled data is a PairedCurveData; save writes to it only then, and
	 * subclasses read it too.
	 */
	protected PairedCurveData _pairedCurveData;

    public PairedDataDSSPanel(boolean dayFormat) {
        super(dayFormat);
        // The D and E pathname parts are not editable in this panel.
        setEPartEnabled(false);
        setDPartEnabled(false);
    }
    
    public PairedDataDSSPanel() {
        this(false);
    }

    @Override
    public void fillPanel(DssData data){
        this.fillPanel(data, null);
    }
    
    public void fillPanel(DssData data, TypedPropertyMap parameters){
        super.fillPanel(data);
        _pairedCurveData = null;
        
        // Going through Object keeps the instanceof and the cast legal whatever the static
        // relation between DssData and PairedCurveData.
        if ((Object) data instanceof PairedCurveData){
            _pairedCurveData = (PairedCurveData) (Object) data;
        }
        
        PairedDataContainer pairedDataContainer = getPairedDataContainer(data, parameters);
        if (pairedDataContainer != null){
            // setDataContainer reads only slot 1 of the array, so slot 0 stays null and slot 1
            // holds the single container.
            List<List<?>> lists = new ArrayList<List<?>>();
            lists.add(null);
            lists.add(List.of(pairedDataContainer));
            // This also rebuilds the curve combo, which must happen before the saved curve is
            // selected below.
            this.setDataContainer(lists.toArray(new List[]{}));
        }
        
        Integer curve = getCurve(data);
        // A missing curve defaults to the first one.
        if (curve == null){
        	curve = 0;
        }
        
        
        // An index beyond the loaded curves clears the selection instead of throwing; for a record
        // with 2 curves, a saved index of 3 selects nothing.
        if (curve < _curveCombo.getItemCount()){
            _curveCombo.setSelectedIndex(curve);
        }
        else {
           _curveCombo.setSelectedIndex(-1);
        }
    }

    /**
     * Only a paired-data source can supply a container; for any other kind of source this returns
     * null, and the fields stay as super.fillPanel set them.
     */
    private PairedDataContainer getPairedDataContainer(Data data, TypedPropertyMap parameters) {
        PairedDataContainer pdc = null;
        DataSource source = DataSourceFactory.create(data);
        if (source instanceof PairedDataDataSource) {
            PairedDataDataSource ds = (PairedDataDataSource) source;
            pdc = ds.getPairedData(parameters);
        }
        return pdc;
    }

    private Integer getCurve(Data data){
        Integer returnValue = null;
        DataSource source = DataSourceFactory.create(data);
        if (source instanceof PairedDataDataSource){
            PairedDataDataSource ds = (PairedDataDataSource) source;
            // The curve comes from the stored data, so no parameters are passed.
            returnValue = ds.getCurve(null);
        }
        return returnValue;
    }

    @Override
    public void save(){
        super.save();
        if (_pairedCurveData != null){
            // Stores the 0-based combo index, which is -1 when nothing is selected.
            _pairedCurveData.setCurve(_curveCombo.getSelectedIndex());
        }
    }

    @Override
    protected void addAccessoryFields() {
        
        JLabel curveLabel = WqMessages.getMessages("PairedDataPanel.Label.Curve").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        this.add(curveLabel, gbc);

        _curveCombo = new RmaJComboBox<String>();
        _curveCombo.setModifiable(true);
        _curveCombo.setPrototypeDisplayValue("XXXX");
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        this.add(_curveCombo, gbc);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        _curveCombo.addItemListener(this::curveComboChanged);
    }

    private void curveComboChanged(ItemEvent evt){
        // Each change also fires a DESELECTED event for the old item; skipping it fires only one
        // property change per new selection.
        if (ItemEvent.DESELECTED == evt.getStateChange()){
            return;
        }
        firePropertyChange(getPropertyChangeName(), null, _curveCombo.getSelectedItem());
    }

    public int getSelectedCurveIndex() {
        return _curveCombo.getSelectedIndex();
    }

    @Override
    protected void clearPanel() {
        super.clearPanel();
        _pdc = null;
        _curveCombo.setModel(new RmaListModel<String>());
    }

    @Override
    protected void setDataContainer(List[] retval)
    {   
        Object o = null;
        if (retval[1] != null && !retval[1].isEmpty()){
            o = retval[1].get(0);
        }
        
        if (o instanceof PairedDataContainer)
        {
            _pdc = (PairedDataContainer) o;
            HecPairedData data = new HecPairedData();
            
            // The panel fields are updated only when the read returns 0; any other status leaves
            // them as they were, with no message.
            if (data.read(_pdc) == 0)
            {
                setLastSelectedFile(_pdc.fileName);
                
                setPathName(_pdc.fullName);
                setFileName(_pdc.fileName);
                // The x and y units are joined by a slash, so FEET and CFS are shown as FEET/CFS.
                setUnits(_pdc.xunits + "/" + _pdc.yunits);
                setDataType(_pdc.xtype);
                firePropertyChange(getPropertyChangeName(), null, _pdc.fullName);
                RMAUtil.setParentModified(this);
                closeSelectorFrame();
                setInterpUnits(interpretUnits(_pdc.xunits));
    
                RmaListModel<String> model = new RmaListModel<String>();
                // Uses the record's curve labels when it has them, otherwise numbers the curves
                // from 1, so a three-curve record shows 1, 2 and 3.
                if (_pdc.labelsUsed) {
                    model.addAll(_pdc.labels);
                } else {
                    for (int i = 0; i < _pdc.numberCurves; ++i) {
                        model.addElement(String.valueOf(i + 1));
                    }
                }
                _curveCombo.setModel(model);
                // A single curve is selected at once; with several, nothing is chosen until the
                // user picks one or fillPanel restores a saved index.
                if (model.size() == 1) {
                    _curveCombo.setSelectedIndex(0);
                }
            }
        }
        else
        {
            JOptionPane.showMessageDialog(
                this, 
                WqMessages.getMessages("PairedDataPanel.Msg.WrongDssType").getText(),
                WqMessages.getMessages("PairedDataPanel.Msg.WrongDssType.Title").getText(),
                JOptionPane.PLAIN_MESSAGE);
        }
    }

    public PairedDataContainer getPairedDataContainer() {
        return _pdc;
    }

    @Override
    protected String getSelectorTitle() {
        return WqMessages.getMessages("PairedDataPanel.ListSelection.Title").getText();
    }

    @Override
    protected String getPropertyChangeName() {
        return "PairedData";
    }
}
