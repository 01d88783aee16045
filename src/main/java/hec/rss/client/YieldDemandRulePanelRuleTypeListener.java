/*
 * Calls the rule panel's ruleTypeRadioAction for every item event, selection and deselection
 * alike, so a single switch can run it twice.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class YieldDemandRulePanelRuleTypeListener implements ItemListener {
    YieldDemandRulePanelRuleTypeListener(YieldDemandRulePanel panel) {
        m_panel = panel;
    }

    private YieldDemandRulePanel m_panel;

    public final void itemStateChanged(final ItemEvent event) {
        m_panel.ruleTypeRadioAction();
    }
}
