/*
 * Reports each expansion and collapse of the operations tree to the panel as one call. The call
 * carries the path and a flag that is true for expanded and false for collapsed.
 */
package hec.rss.client;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

final class OperationsTreeExpansionListener implements TreeExpansionListener {
   private JOperationsPanel panel;

   OperationsTreeExpansionListener(JOperationsPanel panel) {
      this.panel = panel;
   }

   public final void treeExpanded(TreeExpansionEvent event) {
      this.panel.treeNodeExpanded(event.getPath(), true);
   }

   public final void treeCollapsed(TreeExpansionEvent event) {
      this.panel.treeNodeExpanded(event.getPath(), false);
   }
}
