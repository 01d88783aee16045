/*
 * Re-filters the rule panel's table after every key release and passes the event's source to
 * filterTable; key-typed and key-pressed events are ignored.
 */
package hec.rss.client;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class YieldDemandRulePanelKeyListener implements KeyListener {
    YieldDemandRulePanelKeyListener(YieldDemandRulePanel panel) {
        m_panel = panel;
    }

    private YieldDemandRulePanel m_panel;

    public final void keyTyped(KeyEvent event) {}

    public final void keyPressed(KeyEvent event) {}

    public final void keyReleased(KeyEvent event) {
        m_panel.filterTable(event.getSource());
    }
}
