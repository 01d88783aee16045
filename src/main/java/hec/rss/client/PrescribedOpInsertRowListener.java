/*
 * Calls the prescribed operation rule panel's insert row action on every action event, without
 * reading the event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrescribedOpInsertRowListener implements ActionListener {
   private JPrescribedOpRulePanel panel;

   PrescribedOpInsertRowListener(JPrescribedOpRulePanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event) {
      this.panel.insertRowAction();
   }
}
