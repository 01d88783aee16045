/*
 * Forwards every action event to the rule panel's deselectLocationAction, without passing the
 * event itself along.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class YieldDemandRulePanelDeselectLocationListener implements
    ActionListener {
    YieldDemandRulePanelDeselectLocationListener(YieldDemandRulePanel panel) {
        m_panel = panel;
    }

    private YieldDemandRulePanel m_panel;

    public final void actionPerformed(ActionEvent event) {
        m_panel.deselectLocationAction();
    }
}
