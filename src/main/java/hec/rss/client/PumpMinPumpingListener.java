/*
 * Enables the minimum pumping text field for every choice in the minimum pumping combo except "No
 * Required Min".
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * listener on minimum pumping 
 */
final class PumpMinPumpingListener implements ActionListener
{
    private PumpOpRulePanel panel;
    
    //constructor
    PumpMinPumpingListener(PumpOpRulePanel panel_)
    {
        this.panel = panel_;
    }
    
    //listener action performed
    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        Object selObject = panel._minPumpingCombo.getSelectedItem();
        // The combo must have a selection, because equals is called on it.
        this.panel._minPumpingTxt.setEnabled(!selObject.equals("No Required Min"));
        
    }
}
