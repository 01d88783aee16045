/*
 * Forwards every item event, whether selected or deselected, to ruleTypeRadioAction, so one radio
 * change may call it more than once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class YieldDemandRulePanelRadioListener implements ItemListener {
    YieldDemandRulePanelRadioListener(YieldDemandRulePanel panel) {
        m_panel = panel;
    }

    private YieldDemandRulePanel m_panel;

    public final void itemStateChanged(final ItemEvent event) {
        m_panel.ruleTypeRadioAction();
    }
}
