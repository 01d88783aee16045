/*
 * Handles a newly created release allocation set for a conditional block by making that set the
 * block's only child, both in the block's conditional-children list and in the tree. It builds a
 * container node for the set and places an operation controller node under it. It then empties the
 * old list entries and tree children, adds the new set and node, and tells the tree model that the
 * parent's structure changed.
 */
package hec.rss.client;

import hec.rss.client.ReleaseAllocationConditionalBlockTreeNode.ReleaseAllocationSetContainerTreeNode;
import hec.rss.client.releaseAllocation.NewAllocationSetAction.NewAllocationSetListener;
import hec.rss.model.ElementOp;
import hec.rss.model.OpController;
import hec.rss.model.ReleaseAllocationSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

final class ConditionalBlockNewSetListener implements NewAllocationSetListener {

    private ReleaseAllocationConditionalBlockTreeNode blockTreeNode;
    private ReleaseAllocationSetContainerTreeNode containerNode;

    ConditionalBlockNewSetListener(final ReleaseAllocationSetContainerTreeNode containerNode,
            final ReleaseAllocationConditionalBlockTreeNode blockTreeNode) {
        this.containerNode = containerNode;
        this.blockTreeNode = blockTreeNode;
    }

    @Override
    public final void newAllocationSetCreated(ReleaseAllocationSet set) {
        // The controller comes from the element operation of the owner's operation set, and the
        // new controller node below shows it.
        ElementOp sceOp = containerNode.owner.m_opset.getElementOp();
        OpController sceController = sceOp.getController();

        ReleaseAllocationSetContainerTreeNode node = new ReleaseAllocationSetContainerTreeNode(
                containerNode.owner, containerNode.owner._tree, containerNode._conditionalParent,
                set, containerNode.owner.m_opset, containerNode._support);

        node.add(new OpControllerTreeNode(containerNode.owner._tree, null, set, sceController));
        // The new set replaces whatever the conditional block held before
        containerNode._conditionalParent.getConditionalChildren().clear();
        // The parent must be read before removeAllChildren, because that call detaches
        // containerNode and its getParent would then return null.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) containerNode.getParent();
        if (parent.getChildCount() > 0) {
            parent.removeAllChildren();
        }

        // The list is cleared before this add, so the block holds exactly one set: the one just
        // created.
        containerNode._conditionalParent.getConditionalChildren().add(set);
        // The parent's children were removed and added without per-child events, so
        // nodeStructureChanged on the parent is needed for the tree to reload that subtree.
        parent.add(node);
        ((DefaultTreeModel) containerNode._parentTree.getModel()).nodeStructureChanged(parent);
    }
}
