/*
 * After a committed cell edit, copies columns 0 and 1 of reSeepTable into the panel's _seepData;
 * cancelled edits leave the data unchanged.
 */
package hec.rss.server;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class SeepTableEditorListener implements CellEditorListener {
    SeepTableEditorListener(LossesPanel lossesPanel) {
        panel = lossesPanel;
    }

    @Override
    public final void editingCanceled(ChangeEvent event) {}

    @Override
    public final void editingStopped(ChangeEvent event) {
        panel._seepData.setData(panel.reSeepTable, 0, 1);
    }

    private LossesPanel panel;
}
