/*
 * Re-filters the table each time an item becomes selected. Deselection events, which a selection
 * change also fires, are skipped so one change filters once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class YieldDemandRulePanelItemListener implements ItemListener {
    YieldDemandRulePanelItemListener(YieldDemandRulePanel panel) {
        m_panel = panel;
    }

    private YieldDemandRulePanel m_panel;

    public final void itemStateChanged(final ItemEvent event) {
        if (event.getStateChange() == ItemEvent.DESELECTED) return;

        m_panel.filterTable(event.getSource());
    }
}
