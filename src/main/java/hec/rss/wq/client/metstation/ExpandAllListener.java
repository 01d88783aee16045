/*
 * Expands every node of a tree from a menu action and records "ExpandAll" as the editor's tree
 * state. The walk is depth-first, opening each node before visiting its children as listed by the
 * model.
 */
package hec.rss.wq.client.metstation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

final class ExpandAllListener implements ActionListener {
  private JTree tree;
  private MetDataSetEditorPanel editorPanel;
  
  public ExpandAllListener(MetDataSetEditorPanel editorPanel, JTree tree) {
    this.editorPanel = editorPanel;
    this.tree = tree;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    Object root;
    if ((root = this.tree.getModel().getRoot()) == null) {
      return;
    }
    
    expandRecursively(new TreePath(root));
    this.editorPanel._treeState = "ExpandAll";
  }
  
  public final void expandRecursively(TreePath parent) {
    // Each node is opened before its children are visited, so every branch down to the leaves ends
    // up open.
    this.tree.expandPath(parent);
    TreeModel model;
    // Children come from the model, so never-displayed branches are opened too. A leaf has a count
    // of 0, which ends the recursion.
    int childCount = (model = this.tree.getModel()).getChildCount(parent.getLastPathComponent());
    
    Object[] parentPath;
    // Holds the parent's path plus one free slot for the current child, so [root, A] becomes
    // [root, A, child].
    Object[] childPath = new Object[(parentPath = parent.getPath()).length + 1];
    System.arraycopy(parentPath, 0, childPath, 0, parentPath.length);
    
    for (int i = 0; i < childCount; i++) {
      childPath[childPath.length - 1] = model.getChild(parent
          .getLastPathComponent(), i);
      expandRecursively(new TreePath(childPath));
    }
  } }
