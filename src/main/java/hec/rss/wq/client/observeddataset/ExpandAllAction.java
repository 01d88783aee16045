/*
 * Expands every node in the tree depth first from the root, and records "ExpandAll" in the editor
 * panel's tree-state field.
 */
package hec.rss.wq.client.observeddataset;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

final class ExpandAllAction implements ActionListener {

	private JTree tree;
	private ObsDataSetEditorPanel editorPanel;
	
	ExpandAllAction(ObsDataSetEditorPanel editorPanel, JTree tree) {
		this.editorPanel = editorPanel;
		this.tree = tree;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		TreeModel predicateTreeModel = this.tree.getModel();
		Object root = predicateTreeModel.getRoot(); 
		// A model with no root is ignored, and the tree-state field keeps its previous value.
		if (root == null) {
			return;
		}
	
		this.expandSubtree(new TreePath(root));
		this.editorPanel._treeState = "ExpandAll";
	}
	
	/**
	 * This is a pre-order walk: the node is expanded before its children are visited. A leaf has
	 * zero children, so recursion stops there, and its depth equals the tree's depth.
	 */
	public final void expandSubtree(TreePath path) {
		this.tree.expandPath(path);
		TreeModel model = this.tree.getModel();
		int count = model.getChildCount(path.getLastPathComponent());		
		Object[] pathArray = path.getPath();
		Object[] newPathArray = new Object[pathArray.length + 1];
		
		System.arraycopy(pathArray, 0, newPathArray, 0, pathArray.length);		
		for (int i = 0; i < count; i++) {
			newPathArray[newPathArray.length - 1] = model.getChild(path.getLastPathComponent(), i);
			this.expandSubtree(new TreePath(newPathArray));			
		}		
	}

}
