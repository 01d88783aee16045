/*
 * Enables the pumping bias combo only while "Use full pump capacity" is the chosen pumping
 * strategy.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * listener on pumping strategy...
 */
final class PumpStrategyListener implements ActionListener
{
    private PumpOpRulePanel panel;
    
    //constructor
    PumpStrategyListener(PumpOpRulePanel panel_)
    {
        this.panel = panel_;
    }
    
    //action listener actionstuff
    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        Object selObject = this.panel.m_pumpingStrategyCombo.getSelectedItem();
        // An item must be selected, since equals is called on the selection; any other strategy
        // disables the bias combo.
        this.panel.m_pumpingBiasCombo.setEnabled(selObject.equals("Use full pump capacity"));
    }
}
