/*
 * Calls the firm energy rule panel's monthly replot each time a cell edit is stopped. Canceled
 * edits have no effect.
 */
package hec.rss.client;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class FirmEnergyMonthlyCellEditorListener implements CellEditorListener {
   private JFirmEnergyRulePanel panel;

   FirmEnergyMonthlyCellEditorListener(JFirmEnergyRulePanel panel) {
      this.panel = panel;
   }

   public final void editingCanceled(ChangeEvent event) {
   }

   public final void editingStopped(ChangeEvent event) {
      this.panel.monthlyReplot();
   }
}
