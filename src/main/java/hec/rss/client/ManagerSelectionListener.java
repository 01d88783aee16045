/*
 * Forwards settled selection changes from the manager chooser's id table to the panel.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ManagerSelectionListener implements ListSelectionListener {
   private ManagerChooserPanel panel;

   ManagerSelectionListener(ManagerChooserPanel panel) {
      this.panel = panel;
   }

   public final void valueChanged(ListSelectionEvent event) {
      // Changes that are still adjusting are skipped.
      if (!event.getValueIsAdjusting()) {
         Object source = event.getSource();
         // Events from any other selection model, or from a panel whose table is null, are
         // ignored.
         if (this.panel._idTable != null && source == this.panel._idTable.getSelectionModel()) {
            this.panel.idTable_ItemStateChanged();
         }

      }
   }
}
