/*
 * Stops the tree's root node from collapsing by vetoing any collapse of a path that has no parent.
 * Expansion, and collapse of every other node, pass through.
 */
package hec.rss.wq.client.metstation;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

final class RootCollapseVetoListener implements TreeWillExpandListener {

  @Override
  public final void treeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException {
  }

  @Override
  public final void treeWillCollapse(TreeExpansionEvent evt) throws ExpandVetoException {
    // Only the root path has no parent path. For example, [root] is vetoed while [root, A] may
    // collapse.
    if (evt.getPath().getParentPath() == null) {
      throw new ExpandVetoException(evt);
    }
  }
}
