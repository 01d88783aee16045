/*
 * Re-filters the yield demand table when a component permanently loses focus. Temporary losses,
 * such as focus passing to another window, are skipped.
 */
package hec.rss.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class YieldDemandRulePanelFocusListener extends FocusAdapter {
    YieldDemandRulePanelFocusListener(YieldDemandRulePanel panel) {
        m_panel = panel;
    }

    private YieldDemandRulePanel m_panel;

    public final void focusLost(final FocusEvent event) {
        if (event.isTemporary()) return;
        m_panel.filterTable(event.getSource());
    }
}
