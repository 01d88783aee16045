/*
 * Fires DSS_DATA_PROPERTY from the panel on each key release in the value field, so listeners read
 * the value after the keystroke has changed the text; typed and pressed events are ignored.
 */
package hec.rss.wq.dataSources.elevation;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ValueKeyListener implements KeyListener {
    
    private ElevationDataSourcePanel panel;
    
    ValueKeyListener(ElevationDataSourcePanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public final void keyTyped(KeyEvent e) {}
    
    @Override
    public final void keyPressed(KeyEvent e) {}
    
    @Override
    public final void keyReleased(KeyEvent e) {
            panel.fireDataChange(ElevationDataSourcePanel.DSS_DATA_PROPERTY, "");
    }
    
}
