/*
 * Switches the pump rule panel's target fill card panel to the card whose name is the combo box's
 * selected item.
 */
package hec.rss.client;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * listener on target fill in the pump op rule...
 */
final class PumpTargetFillListener implements ActionListener
{
    private PumpOpRulePanel panel;
    
    //constructor
    PumpTargetFillListener(PumpOpRulePanel panel_)
    {
        this.panel = panel_;
    }
    
    //listener action performed
    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        //get the selection
        Object selObject = this.panel.m_targetFillOptionCombo.getSelectedItem();
        CardLayout cardLayout = (CardLayout)this.panel.m_targetFillCardPanel.getLayout();
        // The selected item is cast to String and used as the card name, so the combo's entries
        // must equal the names the cards were added under. An unknown name leaves the current card
        // showing.
        cardLayout.show(this.panel.m_targetFillCardPanel, (String)selObject);
    }
}
