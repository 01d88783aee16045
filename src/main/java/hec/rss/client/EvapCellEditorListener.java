/*
 * Replots evaporation on the owning panel each time a cell edit stops. A canceled edit triggers
 * nothing, because only editingStopped does work.
 */
package hec.rss.client;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class EvapCellEditorListener implements CellEditorListener {
   private JEvaporationCardPanel panel;

   EvapCellEditorListener(JEvaporationCardPanel panel) {
      this.panel = panel;
   }

   public final void editingCanceled(ChangeEvent event) {
   }

   public final void editingStopped(ChangeEvent event) {
      this.panel.evapReplot();
   }
}
