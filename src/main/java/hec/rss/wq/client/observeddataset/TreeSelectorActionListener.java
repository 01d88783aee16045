/*
 * Moves the tree selection when the user picks an entry in the tree selector combo box. It turns
 * the current selection into a list of node names and replaces the depth-one name with the chosen
 * item. It then walks the model from the root, matching names level by level, and selects the
 * deepest node found. Finally it scrolls so that node, and its last child when expanded, are
 * visible.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.ui.DataSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

final class TreeSelectorActionListener implements ActionListener {

	private ObsDataSetEditorPanel editorPanel;
	
	TreeSelectorActionListener(ObsDataSetEditorPanel editorPanel) {
		this.editorPanel = editorPanel;
	}
	
	@Override
  public final void actionPerformed(ActionEvent event) {
		// TreeSelectionHandler sets this flag while it changes the combo box itself, which keeps
		// that programmatic change from re-entering here.
		if (this.editorPanel._ignoreTreeSelectorEvents) {
			return;
		}

		Object item = this.editorPanel._treeSelectorPanel.getComboBox().getSelectedItem();
		if (item == null) {
			return;
		}

		TreePath selectionPath = this.editorPanel._treeView.getTree().getSelectionPath();
		List<String> path = new ArrayList<String>();
		// Every node on the selection must be a DataSource. Without a selection, the root and the
		// chosen item are used.
		if (selectionPath != null) {
			for (Object treeObject : selectionPath.getPath()) {
				path.add(((DataSource) treeObject).getName());
			}
		} else {
			path.add(((DataSource) this.editorPanel._treeView.getTree().getModel().getRoot()).getName());
			path.add(item.toString());
		}

		// For example, selecting Root/StationA/Data1 and choosing StationB gives [Root, StationB,
		// Data1]. With only the root selected, the list is used unchanged.
		if (path.size() >= 2) {
			String newConstituent = item.toString();
			path.set(1, newConstituent);
		}

		// select the path
		JTree tree = this.editorPanel._treeView.getTree();
		List<Object> treePath = new ArrayList<Object>();

		Object iterator = tree.getModel().getRoot();
		treePath.add(iterator);
		buildPath(treePath, tree.getModel(), iterator, path, 1);
		TreePath treePathObject = new TreePath(treePath.toArray());

		// scroll so that the last child of an expanded selected node is visible too
		tree.setSelectionPath(treePathObject);
		Object lastNode = treePath.get(treePath.size() - 1);       
		int childCount = tree.getModel().getChildCount(lastNode);
		// Scrolling twice first brings the node into view, then its last child, so an expanded
		// node shows as many of its children as fit.
		tree.scrollPathToVisible(treePathObject);

		if ((childCount > 0) && (tree.isExpanded(treePathObject))) {
			Object lastChildNode = tree.getModel().getChild(lastNode, childCount - 1);
			if (lastChildNode != null) {
				treePathObject = treePathObject.pathByAddingChild(lastChildNode);
			}
		}
		tree.scrollPathToVisible(treePathObject);
	}
		
	/**
	 * Matching starts at index 1 because treePath already holds the root. It stops at the first
	 * level with no same-named child, so the result is the longest matching prefix. If StationB
	 * has no Data1, for example, the path ends at StationB.
	 */
	private void buildPath(List<Object> treePath, TreeModel model, Object root, List<String> path, int index) {
		Object iterator = root;

		for (int j = index; j < path.size(); ++j) {
			int childCount = model.getChildCount(iterator);
			int i = 0;
			for (; i < childCount; ++i) {
				Object child = model.getChild(iterator, i);
				String name = ((DataSource) child).getName();
				if (name.equals(path.get(j))) {
					treePath.add(child);
					iterator = child;
					break;
				}
			}

			if (i >= childCount) {
				return;
			}
		}
	}
}
