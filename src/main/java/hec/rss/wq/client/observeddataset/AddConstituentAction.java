/*
 * Handles the add-constituent command for a station node. It opens AddConstituentDialog with the
 * enclosing RmaJDialog, the dataset manager chosen in the selector combo box, the selected station
 * and every station node. After setVisible returns, it reads the dialog's result. On acceptance it
 * expands and refreshes either every station under the root or only the selected path, then marks
 * the enclosing dialog modified.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.model.ObsDatasetManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import rma.swing.RmaJDialog;

final class AddConstituentAction implements ActionListener {

	private JTree tree;
	private ObsDataSetEditorPanel editorPanel; 
	
	AddConstituentAction(ObsDataSetEditorPanel editorPanel, JTree tree) {
		this.editorPanel = editorPanel;
		this.tree = tree;
	}
	@Override
	public final void actionPerformed(ActionEvent event) {
		// Only an ObsStationDataSource selection acts. The root, a deeper node or no selection at
		// all makes the command do nothing.
		Object selectedNode = this.tree.getLastSelectedPathComponent();

		if (selectedNode instanceof ObsStationDataSource) {
			RmaJDialog dialog = (RmaJDialog) SwingUtilities.getWindowAncestor(this.editorPanel._viewPanel);
			ObsDatasetManager selectedItem = (ObsDatasetManager) this.editorPanel._observedDataSelectorPanel.getComboBox().getSelectedItem();
			TreeModel model = tree.getModel();
			// This list stays empty unless the tree's model is an ObsStationTreeModel, and in that
			// case the dialog receives no stations.
			List stations = new ArrayList();
			if (model instanceof ObsStationTreeModel) {
				stations.addAll(((ObsStationTreeModel) model).getStationNodes()); 
			}

			AddConstituentDialog addDialog;
			(addDialog = new AddConstituentDialog(dialog, selectedItem, (ObsStationDataSource)selectedNode, stations)).setVisible(true);

			// When the dialog is cancelled, the tree is not refreshed and the enclosing dialog is
			// not marked modified.
			if (addDialog.isCanceled() == false) {
				boolean addToAllStations = addDialog.isAddToAllStations();

				TreeModel treeModel = this.editorPanel._treeView.getTree().getModel();
				if (treeModel instanceof ObsStationTreeModel) {
					// Stations are the root's direct children, so the path {root, station}
					// addresses each one. With three stations, for example, the loop expands and
					// fires a structure change for three paths.
					if (addToAllStations) {
						Object root = treeModel.getRoot();
						int childCount = treeModel.getChildCount(root); 
						
						for (int i = 0; i < childCount; i++) {
							Object station = treeModel.getChild(root, i);
							Object[] path = new Object[]{root, station};
							this.tree.expandPath(new TreePath(path));
							((ObsStationTreeModel) treeModel).fireTreeStructureChanged(treeModel, path, null, null);												
						}
					} else {						
						TreePath selectionPath = this.editorPanel._treeView.getTree().getSelectionPath();
						
						this.tree.expandPath(selectionPath); 						
						if (selectionPath != null) {
							((ObsStationTreeModel) treeModel).fireTreeStructureChanged(treeModel, selectionPath.getPath(), null, null);
						}
					}
				}
				// This records the unsaved change on the dialog that owns the editor panel.
				dialog.setModified(true);
			}
		} 	
	}
}
