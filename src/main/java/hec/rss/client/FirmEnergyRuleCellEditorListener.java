/*
 * Redraws the firm energy rule panel's monthly plot when a cell edit stops, and ignores canceled
 * edits. It behaves the same as the monthly cell editor listener.
 */
package hec.rss.client;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class FirmEnergyRuleCellEditorListener implements CellEditorListener {
   private JFirmEnergyRulePanel panel;

   FirmEnergyRuleCellEditorListener(JFirmEnergyRulePanel panel) {
      this.panel = panel;
   }

   public final void editingCanceled(ChangeEvent event) {
   }

   public final void editingStopped(ChangeEvent event) {
      this.panel.monthlyReplot();
   }
}
