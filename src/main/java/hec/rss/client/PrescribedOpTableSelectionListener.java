/*
 * Notifies the prescribed operation rule panel of every table selection change. This includes
 * changes still adjusting, since getValueIsAdjusting is not checked.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class PrescribedOpTableSelectionListener implements ListSelectionListener {
   private JPrescribedOpRulePanel panel;

   PrescribedOpTableSelectionListener(JPrescribedOpRulePanel panel) {
      this.panel = panel;
   }

   public final void valueChanged(ListSelectionEvent event) {
      this.panel.tableSelectedAction();
   }
}
