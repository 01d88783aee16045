/*
 * Opens the operations panel's popup on a right click or popup trigger over a tree row, after
 * first selecting that row's path.
 */
package hec.rss.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

final class OperationsTreeMouseListener extends MouseAdapter {
   private JTree tree;
   private JOperationsPanel panel;

   OperationsTreeMouseListener(JOperationsPanel panel, JTree tree) {
      this.panel = panel;
      this.tree = tree;
   }

   public final void mouseClicked(MouseEvent event) {
      int x = event.getX();
      int y = event.getY();
      int row = this.tree.getRowForLocation(x, y);
      TreePath path = this.tree.getPathForRow(row);
      // Clicks that miss every row give a null path and are ignored.
      if (path == null) return;
      // The right button test is kept alongside isPopupTrigger, since some platforms report the
      // trigger on press and not on click.
      if (event.isPopupTrigger() || SwingUtilities.isRightMouseButton(event)) {
         this.tree.setSelectionPath(path);
         this.panel.displayPopup(event);
         return;
      }
   }
}
