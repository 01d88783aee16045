/*
 * Forwards every action event it receives to
 * JResSysFlowLimitRulePanel.MultiplierButton_ActionPerformed, leaving all state handling to the
 * panel.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JResSysFlowLimitMultiplierButtonListener implements ActionListener
{
	private JResSysFlowLimitRulePanel panel;

    JResSysFlowLimitMultiplierButtonListener( JResSysFlowLimitRulePanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed( ActionEvent e )
    {
        panel.MultiplierButton_ActionPerformed();
    }
}
