/*
 * Forwards the edit button's action to the overrides panel's useAltEditButtonAction; the event
 * itself is not passed on.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * this is listener for alternative 
 */
final class UseAltEditListener implements ActionListener
{
    private OverridesPanel panel;
    
    //constructor
    UseAltEditListener(OverridesPanel panel_)
    {
        this.panel = panel_;
    }
    
    //listener action performed
    @Override
    public final void actionPerformed(ActionEvent ae) 
    {
        this.panel.useAltEditButtonAction();
    }
}
