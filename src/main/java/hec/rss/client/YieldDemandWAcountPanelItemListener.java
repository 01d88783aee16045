/*
 * Re-filters the WAcount panel's table when an item becomes selected; the matching deselection
 * events are skipped so one change filters only once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class YieldDemandWAcountPanelItemListener implements ItemListener {
    YieldDemandWAcountPanelItemListener(YieldDemandWAcountPanel panel) {
        m_panel = panel;
    }
    private YieldDemandWAcountPanel m_panel;

    public final void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.DESELECTED) return;

        m_panel.filterTable(event.getSource());
    }
}
