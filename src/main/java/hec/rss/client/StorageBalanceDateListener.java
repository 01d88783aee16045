/*
 * An action listener that forwards date changes to the storage balance plot panel.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StorageBalanceDateListener implements ActionListener {

    private StorageBalancePlotPanel panel;

    StorageBalanceDateListener(StorageBalancePlotPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent evt) {
        panel.dateChangeAction();
    }
}
