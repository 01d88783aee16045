/*
 * Prevents storage zone nodes from collapsing in a tree by vetoing the collapse. Expansion is
 * never blocked.
 */
package hec.rss.client;

import hec.rss.model.StorageZone;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

final class StorageZoneTreeWillExpandListener implements TreeWillExpandListener {
   public final void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
      TreePath path;
      // A null path, a null node, or a node holding anything other than a StorageZone lets the
      // collapse go through.
      if ((path = event.getPath()) == null) {
         return;
      } else {
         DefaultMutableTreeNode node;
         if ((node = (DefaultMutableTreeNode)path.getLastPathComponent()) != null && node.getUserObject() instanceof StorageZone) {
            // Throwing ExpandVetoException is how Swing cancels the pending collapse.
            throw new ExpandVetoException(event);
         }
      }
   }

   public final void treeWillExpand(TreeExpansionEvent e) {
   }
}
