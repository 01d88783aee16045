/*
 * After a committed cell edit, copies columns 0 and 1 of the Lag/K panel's _lagTable into its
 * _lagData; cancelled edits change nothing.
 */
package hec.rss.server;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class LagKDEditorListener implements CellEditorListener {
    LagKDEditorListener(RoutingPanel.LagKDPanel lagKDPanel) {
        panel = lagKDPanel;
    }

    @Override
    public final void editingCanceled(ChangeEvent event) {}

    @Override
    public final void editingStopped(ChangeEvent event) {
        panel._lagData.setData(panel._lagTable, 0, 1);
    }

    private RoutingPanel.LagKDPanel panel;
}
