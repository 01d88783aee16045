/*
 * Forwards checkbox actions to the overrides panel's useAltCheckboxAction, which holds all the
 * handling; the event is not read.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * this is used by overrides panel
 */
final class UseAltCheckboxListener implements ActionListener
{
    private OverridesPanel panel;
    
    //contructor
    UseAltCheckboxListener(OverridesPanel panel_)
    {
        this.panel = panel_;
    }
    
    //listener action performed
    @Override
    public final void actionPerformed(ActionEvent ae) 
    {
        this.panel.useAltCheckboxAction();
    }
}
