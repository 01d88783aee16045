/*
 * Moves the selected outlet one place up or down in the sequential list when a spin button is
 * pressed, then brings the tree into line with the new order. It swaps the element in the list
 * model, rebuilds the panel node's children from the release allocation, reloads and expands the
 * tree, and restores both the tree and list selections. Finally it marks the owning panel as
 * modified.
 */
package hec.rss.client;

import hec.rss.client.ReleaseAllocationPanel.AllocationPanel.SequentialPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.swing.list.RmaListModel;

/**
 * Listens for actionPerformed events from the spin buttons and rearranges the
 * list accordingly.
 */
final class SpinButtonListener implements ActionListener {

    private SequentialPanel sequentialPanel;

    SpinButtonListener(
            SequentialPanel sequentialPanel) {
        this.sequentialPanel = sequentialPanel;
    }

    public final void actionPerformed(ActionEvent evt) {

        int index = sequentialPanel._outletList.getSelectedIndex();

        // With nothing selected the buttons are simply refreshed and the list is left as it is.
        if (index == -1) {

            sequentialPanel.updateSpinButtons();
            return;
        }

        // The selection is cleared before the model is edited; it is set again at the end with
        // setSelectedValue.
        sequentialPanel._outletList.getSelectionModel().clearSelection();

        // The button is found by comparing the event source with the up button, and any other
        // source counts as down.
        boolean up = evt.getSource() == sequentialPanel._spinUpButton;

        RmaListModel model =
                (RmaListModel) sequentialPanel._outletList.getModel();

        TreePath tp = null;

        // Moves past either end are ignored. By this point the selection has already been cleared.
        if (up) {
            if (index <= 0) {
                return;
            }
        } else if (index == model.size() - 1) {
            return;
        }

        // For example, with [A, B, C] and index 1 moving down, B is removed to give [A, C], the
        // index becomes 2, and B is inserted to give [A, C, B].
        Object value = model.elementAt(index);

        model.removeElementAt(index);

        if (up) {
            --index;
        } else {
            ++index;
        }

        model.insertElementAt(
                value,
                index);

        sequentialPanel._outletList.setModel(model);

        // Rebuild the tree for the new order and restore the selection
        tp = sequentialPanel.owner.owner._tree.getSelectionPath();

        // The node's children are rebuilt from the release allocation, so the tree shows the
        // list's new order.
        sequentialPanel._node.rebuildChildList(
                sequentialPanel.getReleaseAllocation());

        DefaultTreeModel dtm =
                (DefaultTreeModel) sequentialPanel.owner.owner._tree.getModel();

        dtm.nodeStructureChanged(
                sequentialPanel._node);

        // Nodes are expanded again because nodeStructureChanged collapses the reloaded subtree.
        sequentialPanel.owner.owner.expandAllTreeNodes();

        TreeNode node = (TreeNode) tp.getLastPathComponent();

        // If the selected node is a leaf after the rebuild, its parent path is selected instead.
        if (node != null && node.getChildCount() == 0) {
            tp = tp.getParentPath();
        }

        sequentialPanel.owner.owner._tree.setSelectionPath(tp);

        // Passing true scrolls the list so that the moved value stays visible.
        sequentialPanel._outletList.setSelectedValue(
                value,
                true);

        sequentialPanel._outletList.revalidate();

        // The reorder counts as an edit, so the owner is flagged as modified.
        sequentialPanel.owner.setModified(
                true);
    }
}
