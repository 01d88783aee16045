/*
 * Collapses every node below the root, then reopens the root so its direct children stay visible.
 * It records "CollapseAll" in the editor panel's tree-state field.
 */
package hec.rss.wq.client.observeddataset;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

final class CollapseAllAction implements ActionListener {
	
	private JTree tree;
	private ObsDataSetEditorPanel editorPanel;

	CollapseAllAction(ObsDataSetEditorPanel editorPanel, JTree tree) {
		this.editorPanel = editorPanel;
		this.tree = tree;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		TreeModel predicateTreeModel = this.tree.getModel();
		Object root = predicateTreeModel.getRoot(); 
		// A model with no root is left alone, and the tree-state field keeps its previous value.
		if (root == null) {
			return;
		}

		this.collapseSubtree(new TreePath(root));
		this.tree.expandPath(new TreePath(root));
		this.editorPanel._treeState = "CollapseAll";
	}

	/**
	 * This is a post-order walk: children are collapsed before their parent. JTree remembers the
	 * expanded state of descendants, so collapsing only the parent would let them reopen the next
	 * time it is expanded.
	 */
	private void collapseSubtree(TreePath path) {
		TreeModel model = this.tree.getModel();

		int count = model.getChildCount(path.getLastPathComponent());
		Object[] pathArray = path.getPath();
		// The parent prefix is copied once. Only the final slot changes for each child, and each
		// child becomes the last component of the path that is recursed into.
		Object[] newPathArray = new Object[pathArray.length + 1];

		System.arraycopy(pathArray, 0, newPathArray, 0, pathArray.length);
		for (int i = 0; i < count; i++) {
			newPathArray[newPathArray.length - 1] = model.getChild(path.getLastPathComponent(), i);
			this.collapseSubtree(new TreePath(newPathArray));
		}
		this.tree.collapsePath(path);
	}

}
