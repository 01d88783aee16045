/*
 * Extends the paired-data DSS panel with a selection-type combo that is filled from, and saved to,
 * the same PairedCurveData as the curve index. The superclass lays out its curve row first and
 * this row is added below it. fillPanel and save each run the superclass step before handling the
 * selection type.
 */
package hec.rss.wq.dataSources.pairedData;

import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.dataSource.pairedData.SelectionType;
import hec.wqenginecore.dataSource.timeSeries.DssData;

import java.awt.GridBagConstraints;
import java.util.Objects;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;

public class PairedDataPanel extends PairedDataDSSPanel {
    private RmaJComboBox<SelectionType> _selectionTypeCombo;

    /**
     * Constructor
     */
    public PairedDataPanel() {
        super(false);
    }
    
    @Override
    public void fillPanel(DssData data){
        this.fillPanel(data, null);
    }
    
    @Override
    public void fillPanel(DssData data, TypedPropertyMap parameters){
        super.fillPanel(data, parameters);
        
        if (_pairedCurveData != null){
            SelectionType type = _pairedCurveData.getSelectionType();
            // A record with no selection type shows UseSelectedRecord rather than a blank choice.
            _selectionTypeCombo.setSelectedItem(Objects.requireNonNullElse(type, SelectionType.UseSelectedRecord));
        }
    }
    
    @Override
    public void save(){
        super.save();
        if (_pairedCurveData != null){
            // Written after the superclass has saved the curve index to the same record.
            _pairedCurveData.setSelectionType((SelectionType)_selectionTypeCombo.getSelectedItem());
        }
    }
    
    @Override
    protected void addAccessoryFields() {
        super.addAccessoryFields();
        
        JLabel selectionTypeLabel = WqMessages.getMessages("PairedDataPanel.Label.SelectionType").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        this.add(selectionTypeLabel, gbc);

        _selectionTypeCombo = new RmaJComboBox<SelectionType>(SelectionType.values());
        _selectionTypeCombo.setModifiable(true);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.001;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        // This combo stretches across its cell, while the curve combo above keeps its preferred
        // width.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        this.add(_selectionTypeCombo, gbc);
    }
}
