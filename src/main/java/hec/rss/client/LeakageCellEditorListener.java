/*
 * Replots leakage on the leakage card panel each time a table cell edit stops. Canceling an edit
 * triggers no replot.
 */
package hec.rss.client;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class LeakageCellEditorListener implements CellEditorListener {
   private JLeakageCardPanel panel;

   LeakageCellEditorListener(JLeakageCardPanel panel) {
      this.panel = panel;
   }

   public final void editingCanceled(ChangeEvent event) {
   }

   public final void editingStopped(ChangeEvent event) {
      this.panel.leakReplot();
   }
}
