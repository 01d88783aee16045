/*
 * On each key release in the value field, marks that field modified and fires DssData so
 * ConstantDataSource caches the typed value; typed and pressed events are ignored.
 */
package hec.rss.wq.dataSources.constant;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

    final class ValueKeyListener implements KeyListener {

        private ConstantDataSourcePanel panel;

        ValueKeyListener( ConstantDataSourcePanel panel) {
            this.panel = panel;
        }

        public final void keyTyped(KeyEvent e) {
        }

        public final void keyPressed(KeyEvent e) {
        }

        public final void keyReleased(KeyEvent e) {
            panel._valueText.setModified( true );
            panel.firePanelPropertyChange(ConstantDataSourcePanel.DSS_DATA_PROPERTY, null, "");
        }
    }
