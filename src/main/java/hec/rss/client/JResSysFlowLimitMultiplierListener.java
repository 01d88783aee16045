/*
 * Forwards every action event it receives to JResSysFlowLimitRulePanel.jMultiplierCheck_Action,
 * leaving all state handling to the panel.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JResSysFlowLimitMultiplierListener implements ActionListener
{
	private JResSysFlowLimitRulePanel panel;

    JResSysFlowLimitMultiplierListener( JResSysFlowLimitRulePanel panel )
    {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed( ActionEvent e )
    {
        panel.jMultiplierCheck_Action();
    }
}
