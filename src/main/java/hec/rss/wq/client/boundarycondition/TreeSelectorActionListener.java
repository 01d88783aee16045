/*
 * Keeps the tree selection in step with the panel's tree-selector combo box. In constituent view
 * it rebuilds the selected path by names, replaces the second name with the chosen constituent and
 * selects the deepest node that still matches. In location view it finds the chosen junction in
 * the model's data-source hierarchy. When a condition is selected, it skips junctions without a
 * boundary and reselects the same-named condition. The panel's _ignoreTreeSelectorEvents flag
 * suppresses all this while TreeSelectionHandler sets the combo itself, and _treeSelectorIndex
 * keeps the last index so the direction of travel can be told.
 */
package hec.rss.wq.client.boundarycondition;

import hec.rss.wq.ui.DataSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

final class TreeSelectorActionListener implements ActionListener {
	private BoundaryConditionEditorPanel panel;

	TreeSelectorActionListener(BoundaryConditionEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// TreeSelectionHandler sets this flag while it changes the combo, so the two listeners do
		// not drive each other.
		if(panel._ignoreTreeSelectorEvents == true) {
			return;
		}

		JTree tree = panel._treeView.getTree();
		if(tree.getSelectionPath() == null) {
			return;
		}

		// constituent view
		if(panel._locationViewRadio.isSelected() == false) {
			ConstituentDataSource src = (ConstituentDataSource)panel._treeSelectorPanel.getComboBox().getSelectedItem();
			TreePath currentSelection = panel._treeView.getTree().getSelectionPath();
			List<String> search = new ArrayList<String>();
			// A current selection is required, and every node on it is read as a DataSource for
			// its name.
			Object[] path = currentSelection.getPath();
			for(Object item : path) {
				search.add(((DataSource) item).getName());
			}

			// Index 1 is the constituent level, e.g. [root, "DO", "J1"] with "Temp" chosen becomes
			// [root, "Temp", "J1"].
			if(search.size() >= 2) {
				search.set(1, src.getName());
			}

			List<Object> newPath = new ArrayList<Object>();
			Object root = tree.getModel().getRoot();
			newPath.add(root);
			TreeModel model = tree.getModel();
			// Matching starts at index 1 because the root is already in newPath.
			buildPath(newPath, model, root, search, 1);
			TreePath treePath = new TreePath(newPath.toArray());
			tree.setSelectionPath(treePath);
			tree.scrollPathToVisible(treePath);
		}


		if(panel._locationViewRadio.isSelected() == true) {
			TreePath treePath;
			// location view;
			boolean isCondition = false;
			// True when the combo moved to a higher index than the one last recorded, i.e. the
			// user is stepping forward.
			boolean currentDirection = panel._treeSelectorPanel.getComboBox().getSelectedIndex() > panel._treeSelectorIndex;
			Object currentSelection = tree.getSelectionPath().getLastPathComponent();
			if(currentSelection instanceof ConditionDataSource) {
				isCondition = true;
			}
			JunctionDataSource newSelection = (JunctionDataSource)panel._treeSelectorPanel.getComboBox().getSelectedItem();

			if(isCondition == true) {
				// Steps through the combo in the direction of travel until a junction with a
				// boundary is reached; running past the last item returns without touching the
				// tree.
				panel._ignoreTreeSelectorEvents = true;
				try {
				while(newSelection.hasBoundary() == false) {
					int idx = panel._treeSelectorPanel.getComboBox().getSelectedIndex();
					if(currentDirection == true) {
						if(idx+1 < panel._treeSelectorPanel.getComboBox().getItemCount()) {
							panel._treeSelectorPanel.getComboBox().setSelectedIndex(idx+1);
						} else {
							return;
						}
					} else {
						if(idx-1 >= 0) {
							panel._treeSelectorPanel.getComboBox().setSelectedIndex(idx-1);
						} else if(idx == 0){
							currentDirection = true;
						} else {
							return;
						}
					}
					newSelection = (JunctionDataSource)panel._treeSelectorPanel.getComboBox().getSelectedItem();
				}
				} finally {
					panel._ignoreTreeSelectorEvents = false;
				}
			}

			List<DataSource> dataSourceList = new ArrayList<DataSource>();
			// Each top-level data source is searched in turn until one contains the junction;
			// dataSourceList then holds the path top-down, without the model root.
			for(DataSource item : ((BoundaryTreeModel) tree.getModel()).getDataSourceList()){
				if(findPath(item, newSelection, dataSourceList))
					break;
			}

			List<Object> path = new ArrayList<Object>();
			path.add(tree.getModel().getRoot());
			for(DataSource item : dataSourceList) {
				path.add(item);
			}

			if(isCondition == true) {
				String condName = ((ConditionDataSource) currentSelection).getName();
				// The last element is the junction; the search for the condition with the previous
				// name runs over its children, and if none matches, the junction itself is
				// selected.
				DataSource item = dataSourceList.get(dataSourceList.size() - 1);
				ConditionDataSource newItem = null;
				JTree tree1;
				int numberOfCurrentSelectionChildren = (tree1 = panel._treeView.getTree()).getModel().getChildCount(item);
				for(int i = 0; i < numberOfCurrentSelectionChildren; i++) {
					Object cond = tree1.getModel().getChild(item, i);
					if(cond instanceof ConditionDataSource == false) {
						continue;
					}
					ConditionDataSource cd = (ConditionDataSource) cond;
					if(condName.equals(cd.getName())) {
						newItem = cd;
						break;
					}
				}
				if(newItem != null) {
					path.add(newItem);
				}
			}

			treePath = new TreePath(path.toArray());
			tree.setSelectionPath(treePath);
			tree.scrollPathToVisible(treePath);

			// Recorded for the next direction comparison.
			panel._treeSelectorIndex = panel._treeSelectorPanel.getComboBox().getSelectedIndex();
		}
	}

	/**
	 * Depth-first search over getChildren. On success each caller prepends its node while
	 * unwinding, so a chain A to B to J yields [A, B, J]. On failure nothing is added to path.
	 */
	private Boolean findPath(DataSource nodeToSearch, DataSource dataSource, List<DataSource> path) {
		if (nodeToSearch == null)
			return Boolean.FALSE;
		if (Objects.equals(nodeToSearch, dataSource)) {
			path.add(nodeToSearch);
			return Boolean.TRUE;
		}

		for (DataSource item : getChildren(nodeToSearch)) {
			if (findPath(item, dataSource, path)) {
				path.add(0, nodeToSearch);
				return Boolean.TRUE;
			}
		}

		return Boolean.FALSE;
	}

	/**
	 * Nodes absent from the model's children map are treated as leaves.
	 */
	private List<? extends DataSource> getChildren(DataSource selectedItem) {
		Map<DataSource, List<? extends DataSource>> hm = ((BoundaryTreeModel)panel._treeView.getTree().getModel()).getChildrenMap();
		if(hm.containsKey(selectedItem) == true){
			return hm.get(selectedItem);
		}
		return new ArrayList<DataSource>();
	}

	/**
	 * One name is matched per level by exact equality, and the first match wins. Descent stops at
	 * the first level with no match, so newPath may be shorter than search.
	 */
	private void buildPath(List<Object> newPath, TreeModel model, Object parent, List<String> search, int index) {
		if(index >= search.size()) {
			return;
		}
		int n = model.getChildCount(parent);
		boolean foundMatch = false;
		for(int i = 0; i < n; i++) {
			DataSource item = (DataSource) model.getChild(parent, i);
			if(item.getName().equals(search.get(index))){
				newPath.add(item);
				parent = item;
				index++;
				foundMatch = true;
				break;
			}
		}
		if(foundMatch == false)
			return;

		buildPath(newPath, model, parent, search, index);
	}
}
