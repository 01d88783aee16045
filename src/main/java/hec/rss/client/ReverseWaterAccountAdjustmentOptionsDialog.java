/*
 * Modal dialog for editing an AdjustmentOptions2: a maximum-adjustment type that is either a
 * percent of conservation or a constant, the value for that type, and an adjacent-zone adjustment
 * choice. Switching the type combo swaps a card panel so only the matching value field shows.
 * fillPanel loads the options and resets the modified flag; getAdjustmentOptions builds a new
 * options object from every field. isDialogValid checks the percent range, and addActionListeners
 * extends the base class's listeners.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

public class ReverseWaterAccountAdjustmentOptionsDialog extends AskToSaveDialogBase
{
    /**
     * Both value fields exist at all times; the card panel only controls which one is visible.
     */
    private RmaJComboBox<ReverseWaterAccountMaxAdjustmentTypes> _maxTypeCombo;
    private RmaJDecimalField _maxPercentOfConField, _maxConstantField;
    private JPanel _maxCardPanel;
    private RmaJComboBox<AdjustmentOptions.ZoneAdjustments> _zoneAdjustmentCombo;
    
    ReverseWaterAccountAdjustmentOptionsDialog(JDialog parent)
    {
        // buildControls must run before addActionListeners, which attaches a listener to
        // _maxTypeCombo, created during buildControls. Sizing happens before setLocationRelativeTo
        // so the placement uses the final size.
        super(parent, true);
        setLayout(new GridBagLayout());
        setTitle("Adjustment Options");
        setSize(450, 150);
        buildControls();
        setLocationRelativeTo(getParent());
        // The title-bar close button does nothing by itself here.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addActionListeners();
    }
    
    private void buildControls()
    {
        GridBagConstraints gc;
        JPanel adj;
        
        gc = new GridBagConstraints();
        adj = createAdjustmentLimitsPanel();
        
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets(5, 5, 5, 5);
        
        add(adj, gc);
        
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets(0, 5, 5, 0);
        add(createZoneAdjustmentPanel(), gc);
        

        // The command buttons sit at grid row 5 with weighty 1.0, so extra height collects above
        // them and keeps them at the bottom.
        _cmdButtonPanel = new ButtonCmdPanel(12);
        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 5;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.anchor = GridBagConstraints.SOUTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets(0, 5, 5, 5);
        add(_cmdButtonPanel, gc);
    }
    
    /**
     * Fields are set directly from the options, and setModified(false) comes last so these loads
     * don't leave the dialog marked as changed.
     */
    public void fillPanel(AdjustmentOptions2 options)
    {
        ReverseWaterAccountMaxAdjustmentTypes limitType;
        double constant, percent;
        AdjustmentOptions.ZoneAdjustments zoneAdjustments;
        
        limitType = options.getLimitType();
        constant = options.getConstantValue();
        percent = options.getPercentValue();
        zoneAdjustments = options.getZoneAdjustments();
        
        _maxTypeCombo.setSelectedItem(limitType);
        _maxPercentOfConField.setValue(percent);
        // The constant is shown as a storage parameter in the workspace's current unit system.
        ParamDouble param = new ParamDouble(constant, Parameter.PARAMID_STOR,
                ClientApp.Workspace().getUnitSystem());
        _maxConstantField.setValue(param);
        _zoneAdjustmentCombo.setSelectedItem(zoneAdjustments);
        setModified(false);
    }
    
    /**
     * Both the percent and the constant are read whatever type is selected, so the value of the
     * hidden card is kept as well.
     */
    AdjustmentOptions2 getAdjustmentOptions()
    {
        AdjustmentOptions2 adj = new AdjustmentOptions2();
        adj.setLimitType((ReverseWaterAccountMaxAdjustmentTypes)_maxTypeCombo.getSelectedItem());
        adj.setPercentValue(_maxPercentOfConField.getValue());
        adj.setConstantValue(_maxConstantField.getValue());
        adj.setZoneAdjustments((AdjustmentOptions.ZoneAdjustments)_zoneAdjustmentCombo.getSelectedItem());
        return adj;
    }

    @Override
    void addActionListeners()
    {
        super.addActionListeners();
        // Added after buildControls, so the setSelectedIndex(0) call there switches no card.
        _maxTypeCombo.addActionListener(action -> {maxTypeComboChanged();});
    }  
    
    private RmaJPanel createAdjustmentLimitsPanel()
    {
        RmaJPanel panel;
        GridBagConstraints gc;
        RmaJLabel label;
        
        panel = new RmaJPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder("Adjustment Limits"));
        

        gc = new GridBagConstraints();
        label = new RmaJLabel("Max Type:");
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets(0, 5, 0, 0);
        panel.add(label, gc);
        
        _maxTypeCombo = new RmaJComboBox(ReverseWaterAccountMaxAdjustmentTypes.values());
        _maxTypeCombo.setModifiable(true);
        _maxTypeCombo.setSelectedIndex(0);
        gc = new GridBagConstraints();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.insets(0, 5, 0, 0);
        panel.add(_maxTypeCombo, gc);
        
        // Card names are the enum values' toString texts, and maxTypeComboChanged uses the same
        // texts to pick a card. CardLayout first shows the first card added, the percent field.
        _maxCardPanel = new JPanel(new CardLayout());
        gc = new GridBagConstraints();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets(0, 5, 0, 0);
        panel.add(_maxCardPanel, gc);
        
        String cardLabel;
        cardLabel = ReverseWaterAccountMaxAdjustmentTypes.PERCENT_OF_CON.toString();
        _maxCardPanel.add(cardLabel, createPercentOfConPanel());
        cardLabel = ReverseWaterAccountMaxAdjustmentTypes.CONSTANT.toString();
        _maxCardPanel.add(cardLabel,  createConstantPanel());
        return panel;        
    }
    
    private RmaJPanel createConstantPanel()
    {
        RmaJPanel panel;
        GridBagConstraints gc;
        RmaJLabel label;
        
        
        panel = new RmaJPanel(new GridBagLayout());
        gc = new GridBagConstraints();
        
        // An empty value is rejected for the constant field.
        _maxConstantField = new RmaJDecimalField(0,10);
        _maxConstantField.setEmptyOk(false);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets(5, 5, 5, 5);
        panel.add(_maxConstantField, gc);
        
        label = new RmaJLabel("%S");
        label.setLabelFor(_maxConstantField);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.insets(0, 5, 0, 0);
        panel.add(label, gc);
        
        return panel;
    }
    
    private JPanel createZoneAdjustmentPanel()
    {
        GridBagConstraints gc;
        JLabel label;
        
        gc = new GridBagConstraints();
        JPanel panel = new JPanel(new GridBagLayout());
        label = new JLabel("Adjacent Zone Adjustments:");
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.insets(5, 5, 5, 5);
        panel.add(label, gc);
        
        _zoneAdjustmentCombo = new RmaJComboBox(AdjustmentOptions.ZoneAdjustments.values());
        _zoneAdjustmentCombo.setModifiable(true);
        gc = new GridBagConstraints();
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets(5, 5, 5, 5);
        panel.add(_zoneAdjustmentCombo, gc);
        return panel;
    }

    private RmaJPanel createPercentOfConPanel()
    {
        RmaJPanel panel;
        GridBagConstraints gc;
        RmaJLabel label;
        
        panel = new RmaJPanel(new GridBagLayout());
        gc = new GridBagConstraints();
        
        // The field only accepts values from 0.0 to 1.0, such as 0.25, which matches the range
        // isDialogValid checks.
        _maxPercentOfConField = new RmaJDecimalField(0,10);
        _maxPercentOfConField.setEmptyOk(false);
        _maxPercentOfConField.setMaxValue(1.0);
        _maxPercentOfConField.setMinValue(0.0);
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 1;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.WEST;

        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = RmaInsets.insets(5, 5, 5, 5);
        panel.add(_maxPercentOfConField, gc);
        
        label = new RmaJLabel("%");
        gc.gridx = GridBagConstraints.RELATIVE;
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = RmaInsets.insets(0, 0, 0, 0);
        panel.add(label, gc);
        
        return panel;
    }
    
    /**
     * Only the two known types switch cards; a null selection or any other type leaves the visible
     * card unchanged.
     */
    private void maxTypeComboChanged()
    {
        ReverseWaterAccountMaxAdjustmentTypes adjType;
        adjType = (ReverseWaterAccountMaxAdjustmentTypes)_maxTypeCombo.getSelectedItem();
        if(adjType != null)
        {
            if(adjType == ReverseWaterAccountMaxAdjustmentTypes.PERCENT_OF_CON)
            {
                ((CardLayout)_maxCardPanel.getLayout()).show(_maxCardPanel, ReverseWaterAccountMaxAdjustmentTypes.PERCENT_OF_CON.toString());
            }
            else if(adjType == ReverseWaterAccountMaxAdjustmentTypes.CONSTANT)
            {
                ((CardLayout)_maxCardPanel.getLayout()).show(_maxCardPanel, ReverseWaterAccountMaxAdjustmentTypes.CONSTANT.toString());
            }
        }
    }
    
    /**
     * Only the percent field is checked, even when the constant type is selected. The negated form
     * also rejects NaN, since both comparisons are false for it. On failure it shows an error
     * message and returns false.
     */
    @Override
    boolean isDialogValid()
    {
        //Percent of conservation must be between 0 and 1
        if (!(_maxPercentOfConField.getValue() >= 0 && _maxPercentOfConField.getValue() <= 1))
        {
            JOptionPane.showMessageDialog(this,
                                          "Percent of conservation value must be between 0 and 1.",
                                          "Invalid Value",
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

 }
