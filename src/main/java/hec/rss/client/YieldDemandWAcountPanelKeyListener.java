/*
 * Re-filters the WAcount panel's table after every key release, passing the event's source to
 * filterTable; key-typed and key-pressed events do nothing.
 */
package hec.rss.client;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class YieldDemandWAcountPanelKeyListener implements KeyListener {
    YieldDemandWAcountPanelKeyListener(YieldDemandWAcountPanel panel) {
        m_panel = panel;
    }
    private YieldDemandWAcountPanel m_panel;

    public final void keyTyped(KeyEvent event) {}

    public final void keyPressed(KeyEvent event) {}

    public final void keyReleased(KeyEvent event) {
        m_panel.filterTable(event.getSource());
    }
}
