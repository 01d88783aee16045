/*
 * When the station combo box changes, moves the tree selection to the matching spot under the
 * newly chosen station. It collects the names along the current selection path and replaces the
 * station-level name at index 1 with the combo choice. It then walks the model, matching names
 * level by level. The ignreTreeSectorEvents flag stops this from running when the tree itself
 * updated the combo, which prevents a feedback loop.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.ui.DataSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

final class TreeSelectionSyncListener implements ActionListener {
   private MetDataSetEditorPanel editorPanel;
   TreeSelectionSyncListener(MetDataSetEditorPanel editorPanel) {
     this.editorPanel = editorPanel;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {
     // TreeSelectionHandler sets this flag while it pushes the tree's station name into the combo
     // box.
     if (this.editorPanel.ignreTreeSectorEvents) {
       return;
     }
     Object selected;
     if ((selected = this.editorPanel._treeSelectorPanel.getComboBox().getSelectedItem()) == null) {
       return;
     }
     
     this.editorPanel._treeView.getSelectedObject();
     TreePath selection = this.editorPanel._treeView.getTree().getSelectionPath();
     if (selection == null) {
       return;
     }
     
     List<String> selectedNames = new ArrayList<>();
     // Every path element is cast to DataSource, giving names such as [Root, Station A, Air Temp].
     for (Object o : selection.getPath()) {
       selectedNames.add(((DataSource)o).getName());
     }
     
     // Index 0 is the root and index 1 is the station level. For example, [Root, Station A, Air
     // Temp] with "Station B" chosen becomes [Root, Station B, Air Temp].
     if (selectedNames.size() >= 2) {
       selectedNames.set(1, selected.toString());
     }
     
     JTree tree = this.editorPanel._treeView.getTree();
     List<Object> path = new ArrayList<>();
     
     Object root = tree.getModel().getRoot();
     path.add(root);
     
     // Matching starts at index 1 because the root is already in the path.
     buildPath(path, tree.getModel(), root, selectedNames, 1);
     
     // If a name is missing under the new station, the path stops at the deepest match, for
     // example [Root, Station B].
     TreePath treePath = new TreePath(path.toArray());
     tree.setSelectionPath(treePath);
     Object last = path.get(path.size() - 1);
     
     int childCount = tree.getModel().getChildCount(last);
     tree.scrollPathToVisible(treePath);
     // When the target is expanded, its last child is also scrolled into view so the open branch
     // is visible below the selection.
     if (childCount > 0 && tree.isExpanded(treePath)) {
       Object last_INNER = tree.getModel().getChild(last, childCount - 1);
       if (last_INNER != null) {
         treePath = treePath.pathByAddingChild(last_INNER);
       } 
     } 
     tree.scrollPathToVisible(treePath);
   }
 
   /**
    * Descends greedily: for each remaining name, the first child with an equal name is appended
    * and becomes the new parent. The first level with no match ends the walk. Children must be
    * DataSource, or the cast fails.
    */
   private void buildPath(List<Object> path, TreeModel model, Object parent, List<String> selections, int i)
   {
     descend: while (i < selections.size()) {
       int childCount = model.getChildCount(parent);
       for (int j = 0; j < childCount; j++) {
         DataSource s;
         if ((s = (DataSource)model.getChild(parent, j)).getName().equals(selections.get(i))) {
           path.add(s);
           i++;
           parent = s;
           continue descend;
         } 
       } 
       break;
     } 
   }
 }
