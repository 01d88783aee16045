/*
 * Handles an existing release allocation set chosen for a conditional block in the same way as a
 * new one: the chosen set becomes the block's sole conditional child and the sole tree child of
 * the container's parent. A fresh container node with an operation controller child replaces the
 * previous nodes, and the tree model is told that the parent's structure changed.
 */
package hec.rss.client;

import hec.rss.client.ReleaseAllocationConditionalBlockTreeNode.ReleaseAllocationSetContainerTreeNode;
import hec.rss.client.releaseAllocation.UseExistingAllocationSetAction.ExistingAllocationSetListener;
import hec.rss.model.ElementOp;
import hec.rss.model.OpController;
import hec.rss.model.ReleaseAllocationSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

final class ConditionalBlockExistingSetListener implements ExistingAllocationSetListener {

    private ReleaseAllocationConditionalBlockTreeNode blockTreeNode;
    private ReleaseAllocationSetContainerTreeNode containerNode;

    ConditionalBlockExistingSetListener(final ReleaseAllocationSetContainerTreeNode containerNode,
            final ReleaseAllocationConditionalBlockTreeNode blockTreeNode) {
        this.containerNode = containerNode;
        this.blockTreeNode = blockTreeNode;
    }
       
    public final void exisitingAllocationSetSelected(ReleaseAllocationSet set)
    {
        // The controller is taken from the owner's operation set, so the new controller node shows
        // the same controller as the rest of that operation.
        ElementOp sceOp = containerNode.owner.m_opset.getElementOp();
        OpController sceController = sceOp.getController();

        ReleaseAllocationSetContainerTreeNode node = new ReleaseAllocationSetContainerTreeNode(
                containerNode.owner, containerNode.owner._tree, containerNode._conditionalParent,
                set, containerNode.owner.m_opset, containerNode._support);

        node.add(new OpControllerTreeNode(containerNode.owner._tree, null, set, sceController));
        // The selected set replaces whatever the conditional block held before
        containerNode._conditionalParent.getConditionalChildren().clear();
        // The parent is fetched first because removing its children clears containerNode's parent
        // link.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) containerNode.getParent();
        if (parent.getChildCount() > 0) {
            parent.removeAllChildren();
        }

        // If the selected set is the one already shown, it still ends up listed once, because the
        // clear above empties the list before this add.
        containerNode._conditionalParent.getConditionalChildren().add(set);
        parent.add(node);
        ((DefaultTreeModel) containerNode._parentTree.getModel()).nodeStructureChanged(parent);
    }
}
