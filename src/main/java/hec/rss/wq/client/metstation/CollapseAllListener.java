/*
 * Collapses every node of a tree from a menu action, then reopens the root so its direct children
 * stay listed. It records "CollapseAll" as the editor's tree state. The walk is depth-first and
 * closes children before their parent.
 */
package hec.rss.wq.client.metstation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

final class CollapseAllListener implements ActionListener {
  private JTree tree;
  private MetDataSetEditorPanel editorPanel;
  
  public CollapseAllListener(MetDataSetEditorPanel editorPanel, JTree tree) {
    this.editorPanel = editorPanel;
    this.tree = tree;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    Object root;
    if ((root = this.tree.getModel().getRoot()) == null) {
      return;
    }
    // The recursive walk also collapses the root, so the root is expanded again straight away and
    // stays open one level deep.
    this.collapseRecursively(new TreePath(root));
    this.tree.expandPath(new TreePath(root));
    this.editorPanel._treeState = "CollapseAll";
  }
  
  public final void collapseRecursively(TreePath parent) {
    TreeModel model;
    // The child count comes from the model rather than the view, so branches that were never
    // displayed are visited too.
    int childCount = (model = this.tree.getModel()).getChildCount(parent.getLastPathComponent());
    
    Object[] parentPath;
    // Holds the parent's path plus one free slot that each loop fills with the next child. For
    // example, parent [root, A] yields [root, A, child].
    Object[] childPath = new Object[(parentPath = parent.getPath()).length + 1];
    System.arraycopy(parentPath, 0, childPath, 0, parentPath.length);
    
    for (int i = 0; i < childCount; i++) {
      childPath[childPath.length - 1] = model.getChild(parent
          .getLastPathComponent(), i);
      collapseRecursively(new TreePath(childPath));
    }
    // The parent is closed only after all its descendants, so deeper levels are collapsed as well,
    // not just hidden under it.
    this.tree.collapsePath(parent);
  } }
