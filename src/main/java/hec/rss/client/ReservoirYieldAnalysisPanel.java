/*
 * Swing panel for editing an RssAlt's reservoir yield analysis settings. A demand rule sub-panel
 * fills the top, and below it a row holds a maximum iteration count and an optional demand
 * variation limit. fillPanel copies a stored ReservoirYieldAnalysis2 into the controls. savePanel
 * builds a new one from the controls and the sub-panel and attaches it to the alternative.
 * clearPanel resets everything to defaults. After each of these, useDemandLimitCheckAction keeps
 * the limit field enabled only while its checkbox is ticked.
 */
package hec.rss.client;

import hec.lang.NamedType;
import hec.rss.model.ReservoirYieldAnalysis2;
import hec.rss.model.RssAlt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJIntegerField;

public class ReservoirYieldAnalysisPanel extends JPanel
{
    /**
     * Sub-panel for the demand rule; it is filled, saved and cleared together with the fields
     * below.
     */
    private YieldDemandRulePanel _demPanel;
    private RmaJIntegerField _maxIterationFld;
    private RmaJCheckBox _useDemandVarLimitCheck;
    private RmaJIntegerField _demandVarLimitFld;
    private AlternativeEditor _editor;

    /**
     * Controls must be built before listeners are added, because addListeners dereferences the
     * checkbox created in buildControls.
     */
    ReservoirYieldAnalysisPanel(AlternativeEditor editor)
    {
        super(new GridBagLayout());
        _editor = editor;
        buildControls();
        addListeners();
    }

    private void buildControls()
    {
        _demPanel = new YieldDemandRulePanel(_editor);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        this.add(_demPanel, gbc);
        // Row panel for the scalar settings; weighty 0 here and 1 on the demand panel gives all
        // spare height to the demand panel.
        JPanel p = new JPanel(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(p, gbc);
        JLabel maxIterLabel = new JLabel("Maximum Iterations:");
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        p.add(maxIterLabel, gbc);
        _maxIterationFld = new RmaJIntegerField();
        // Zero iterations is accepted, but negative counts are not.
        _maxIterationFld.setMinValue(0);
        maxIterLabel.setLabelFor(_maxIterationFld);
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        p.add(_maxIterationFld, gbc);
        _useDemandVarLimitCheck = new RmaJCheckBox("Demand Variation Limit:");
        _useDemandVarLimitCheck.setToolTipText("<html>When selected, demand will be varied within +/- this percent of the original demand rule" +
                                               "<br>values to find the reservoir firm yield.");
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        p.add(_useDemandVarLimitCheck, gbc);
        _demandVarLimitFld = new RmaJIntegerField();
        // The limit must be at least 1 when typed.
        _demandVarLimitFld.setMinValue(1);
        _demandVarLimitFld.getAccessibleContext().setAccessibleName(_useDemandVarLimitCheck.getText());
        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        p.add(_demandVarLimitFld, gbc);
        // The checkbox starts unselected, so this leaves the limit field disabled until the user
        // ticks it.
        useDemandLimitCheckAction();
    }    
    
    private void addListeners()
    {
        // Handles user clicks only; programmatic setSelected calls do not fire ActionEvents, hence
        // the explicit resyncs elsewhere.
        _useDemandVarLimitCheck.addActionListener(e -> useDemandLimitCheckAction());
    }
    
    private void useDemandLimitCheckAction()
    {
        _demandVarLimitFld.setEnabled(_useDemandVarLimitCheck.isSelected());
    }
    
    public void fillPanel(NamedType data)
    {
        // Any non-RssAlt input leaves every control unchanged.
        if(!(data instanceof RssAlt))
        {
            return;
        }
        RssAlt alt = (RssAlt)data;
        ReservoirYieldAnalysis2 yieldData = alt.getReservoirYieldAnalysis();
        // The sub-panel is called even when yieldData is null; the scalar fields then keep their
        // current values.
        _demPanel.fillPanel(yieldData, alt);
        if(yieldData != null)
        {
            _maxIterationFld.setValue(yieldData.getMaxIterations());
            _useDemandVarLimitCheck.setSelected(yieldData.getUseDemandVarLimit());
            int demVarLimit = yieldData.getDemandVarLimit();
            // A stored limit of 0 or less, such as -5, is shown as Integer.MIN_VALUE instead of
            // the raw number.
            if(demVarLimit <= 0)
            {
                demVarLimit = Integer.MIN_VALUE;
            }
            _demandVarLimitFld.setValue(demVarLimit);
        }
        // Needed because setSelected above does not trigger the checkbox listener.
        useDemandLimitCheckAction();        
    }

    public boolean savePanel(RssAlt alternative)
    {
        // A fresh object is built on every save, replacing whatever analysis the alternative held.
        // The demand panel adds its part after the scalar fields are set. The method always
        // returns true.
        ReservoirYieldAnalysis2 analysisData = new ReservoirYieldAnalysis2();
        analysisData.setMaxIterations(_maxIterationFld.getValue());
        analysisData.setUseDemandVarLimit(_useDemandVarLimitCheck.isSelected());
        analysisData.setDemandVarLimit(_demandVarLimitFld.getValue());
        _demPanel.savePanel(analysisData);
        alternative.setReservoirYieldAnalysis(analysisData);
        return true;
    }
    
    public void clearPanel()
    {
        _demPanel.clearPanel();
        // The default iteration count after clearing is 25.
        _maxIterationFld.setValue(25);
        _useDemandVarLimitCheck.setSelected(false);
        _demandVarLimitFld.clearPerformed();
        useDemandLimitCheckAction();
    }
}
