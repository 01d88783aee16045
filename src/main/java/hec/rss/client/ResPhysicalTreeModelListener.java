/*
 * Keeps the reservoir physical tree fully expanded by expanding all of its nodes whenever the tree
 * model reports a structure change. Node changes, insertions and removals are ignored. Only
 * structure events, such as a new root or a reloaded subtree, re-expand the tree.
 */
package hec.rss.client;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Handles tree model events for the ResPhysicalJTree.
 *
 */
public final class ResPhysicalTreeModelListener implements TreeModelListener {

    /**
     * The physical tree.
     */
    private ResPhysicalJTree physicalTree;
    
    /**
     * Constructor.
     * 
     * @param tree the physical tree.
     */
    protected ResPhysicalTreeModelListener(ResPhysicalJTree tree) {
        // The tree is fixed at construction and is the only object this listener acts on.
        this.physicalTree = tree;
    }

    /**
     * Required by TreeModelListener. No action.
     * {@inheritDoc}
     */
    @Override
    public final void treeNodesChanged(TreeModelEvent e) {
    }

    /**
     * Required by TreeModelListener. No action.
     * {@inheritDoc}
     */
    @Override
    public final void treeNodesInserted(TreeModelEvent e) {
    }

    /**
     * Required by TreeModelListener. No action.
     * {@inheritDoc}
     */
    @Override
    public final void treeNodesRemoved(TreeModelEvent e) {
    }

    /**
     * Expands all tree nodes when the tree structure has changed.
     * {@inheritDoc}
     */
    @Override
    public final void treeStructureChanged(TreeModelEvent e) {
        // Any structure change, at any path, expands the entire tree and not just the changed
        // subtree.
        this.physicalTree.expandAllTreeNodes();
    }
}
