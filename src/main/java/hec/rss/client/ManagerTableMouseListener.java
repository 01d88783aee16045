/*
 * Turns a double click on a selected row of the manager chooser table into a button click chosen
 * by the panel's current mode.
 */
package hec.rss.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ManagerTableMouseListener extends MouseAdapter {
   private ManagerChooserPanel panel;

   ManagerTableMouseListener(ManagerChooserPanel panel) {
      this.panel = panel;
   }

   public final void mouseClicked(MouseEvent event) {
      int selectedRow = this.panel._idTable.getSelectedRow();

      if (event.getClickCount() == 2 && selectedRow >= 0) {
         // Each mode maps to one button code. A mode outside 0 to 6 does nothing.
         switch (this.panel._mode) {
            case 0:
            case 4:
               this.panel.panelButtons.doButtonClick(32);
               break;
            case 1:
            case 5:
               this.panel.panelButtons.doButtonClick(16);
               break;
            case 2:
               this.panel.panelButtons.doButtonClick(64);
               break;
            case 3:
               this.panel.panelButtons.doButtonClick(512);
               break;
            case 6:
               this.panel.panelButtons.doButtonClick(1024);
         }
      } else if (selectedRow == -1) {
         // Reached on any click, single or double, that leaves no row selected.
         this.panel._idTable.clearSelection();
      }

   }
}
