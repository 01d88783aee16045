/*
 * Key handler that makes the lat-long panel recheck its DssData text on each key release; typed
 * and pressed events are ignored.
 */
package hec.rss.wq.dataSources.latlong;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class DssDataKeyListener implements KeyListener {
    private LatLongDataSourcePanel panel;

    DssDataKeyListener(LatLongDataSourcePanel panel) {
        this.panel = panel;
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    @Override
    public final void keyTyped(KeyEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    @Override
    public final void keyPressed(KeyEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    @Override
    public final void keyReleased(KeyEvent e) {
        // Only the release event triggers a check, once per keystroke, with the same arguments the
        // button listener passes.
        panel.checkText("DssData", null, "");   
    }

}
