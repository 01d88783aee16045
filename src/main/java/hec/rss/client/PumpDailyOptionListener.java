/*
 * Shows the daily pumping card whose name matches the daily pumping option chosen in the pump rule
 * panel's combo box.
 */
package hec.rss.client;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * listener for daily option in pumping operation panel
 */
final class PumpDailyOptionListener implements ActionListener
{
    private PumpOpRulePanel panel;
    
    //constructor
    PumpDailyOptionListener(PumpOpRulePanel panel_)
    {
        this.panel = panel_;
    }
    
    //listener action performed
    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        // The cast requires every combo entry to be a String. Each entry must also match a card
        // name in m_dailyPumpingCardPanel for the switch to take effect.
        String selObject = (String)this.panel.m_dailyPumpingOptionCombo.getSelectedItem();
        CardLayout cardLayout = (CardLayout)this.panel.m_dailyPumpingCardPanel.getLayout();
        cardLayout.show(this.panel.m_dailyPumpingCardPanel, selObject);
    }
}
