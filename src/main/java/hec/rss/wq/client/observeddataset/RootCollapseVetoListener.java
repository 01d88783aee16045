/*
 * Keeps the tree's root always expanded by vetoing any collapse of a path that has no parent. All
 * expansions and all other collapses are allowed.
 */
package hec.rss.wq.client.observeddataset;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

final class RootCollapseVetoListener implements TreeWillExpandListener {

	@Override
	public final void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
		
	}

	@Override
	public final void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		TreePath path = event.getPath();
		// Only the root path has a null parent. Throwing ExpandVetoException makes JTree abandon
		// that collapse.
		if (path.getParentPath() == null) {
			throw new ExpandVetoException(event);
		}
  }

}
