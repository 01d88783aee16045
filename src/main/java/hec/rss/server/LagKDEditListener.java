/*
 * Copies the panel's _kTable contents into _kData each time a cell edit is committed, while a
 * cancelled edit leaves _kData unchanged.
 */
package hec.rss.server;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class LagKDEditListener implements CellEditorListener {
    
    private RoutingPanel.LagKDPanel panel;
    
    LagKDEditListener(final RoutingPanel.LagKDPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void editingCanceled(ChangeEvent ev) {
        // Don't do anything.
    }

    @Override
    public final void editingStopped(ChangeEvent ev) {
        this.panel._kData.setData(this.panel._kTable, 0, 1);
    }
    
}
