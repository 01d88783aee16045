/*
 * Forwards every action event to the rule panel's selectLocationAction; the event itself is not
 * passed on.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class YieldDemandRulePanelSelectLocationListener implements
    ActionListener {
    YieldDemandRulePanelSelectLocationListener(YieldDemandRulePanel panel) {
        m_panel = panel;
    }

    private YieldDemandRulePanel m_panel;

    public final void actionPerformed(ActionEvent event) {
        m_panel.selectLocationAction();
    }
}
