/*
 * Adapts a TreeModel to the View interface by showing it in a DataTree and handing out the tree
 * itself as the view's component. Tree selections go to a TreeSelectionHandler built with this
 * view, and the current selection is read back through getSelectedObject. Components such as
 * ViewPanel subscribe through addSelectionListener and addExpansionListener; the selection
 * listeners are kept in selectionListeners.
 */
package hec.rss.wq.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeDataView implements View {
    private DataTree tree;
    private final TreeModel model;
    /**
     * Current selection returned by getSelectedObject; null until something assigns it.
     */
    DataSource selectedObject = null;
    List<SelectionListener> selectionListeners = new ArrayList<>();

    public TreeDataView(TreeModel dataModel) {
        this.model = dataModel;
        tree = new DataTree(this);
        tree.setModel(this.model);
        tree.setToolTipText("");
        tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionHandler(this));
        tree.setCellRenderer(new TreeNodeRenderer());
        if(dataModel.getRoot() != null){
            // Starts with the root selected, so a view over a non-empty model opens with a
            // selection. A model with a null root leaves nothing selected.
            tree.setSelectionPath(new TreePath(dataModel.getRoot())); //root node selected
        }
        // Gives the tree its preferred size at once, before any layout has run.
        tree.setSize(tree.getPreferredSize());
    }


    /**
     * Returns a description of the node's class only when the mouse is over a node while Ctrl, Alt
     * and Shift are all held; otherwise it returns null.
     */
    protected String describeLocation(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        TreePath path = tree.getPathForLocation(x, y);

        if (path != null) {

            if (e.isControlDown() && e.isAltDown() && e.isShiftDown()) {
                return "TreeNode " + path.getLastPathComponent().getClass();
            }
        }

        return null;
    }



    public void addMouseListener(MouseListener mlp) {
        tree.addMouseListener(mlp);
    }

    public void removeMouseListener(MouseListener mlp) {
        tree.removeMouseListener(mlp);
    }

    public void setCellRenderer(TreeCellRenderer cellRenderer) {
        tree.setCellRenderer(cellRenderer);
    }

    public JTree getTree() {
        return tree;
    }

    @Override
    public void addSelectionListener(SelectionListener selectionListener) {
        // Null listeners are dropped, but the same listener can be added more than once.
        if(selectionListener != null){
            selectionListeners.add(selectionListener);
        }
    }

    @Override
    public DataSource getSelectedObject() {
        return selectedObject;
    }

    @Override
    public void addExpansionListener(TreeExpansionListener treeExpansionListener) {
        tree.addTreeExpansionListener(treeExpansionListener);
    }

    public TreeModel getModel() {
        return model;
    }

    /**
     * Returns the bare tree rather than a scroll pane, so a container such as ViewPanel wraps it
     * itself.
     */
    @Override
    public JComponent getComponent() {
        return getTree();
    }
}
