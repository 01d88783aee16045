/*
 * Calls updateSelectButtonStateAction on every list selection change, including events fired while
 * a selection is still being adjusted.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class YieldDemandRulePanelSelectButtonListener implements
    ListSelectionListener {
    YieldDemandRulePanelSelectButtonListener(YieldDemandRulePanel panel) {
        m_panel = panel;
    }

    private YieldDemandRulePanel m_panel;

    public final void valueChanged(ListSelectionEvent event) {
        m_panel.updateSelectButtonStateAction();
    }
}
