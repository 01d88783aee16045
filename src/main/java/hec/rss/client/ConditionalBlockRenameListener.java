/*
 * Refreshes how a conditional block's container node is displayed after its allocation set is
 * renamed; the model and tree are otherwise left unchanged.
 */
package hec.rss.client;

import hec.rss.client.ReleaseAllocationConditionalBlockTreeNode.ReleaseAllocationSetContainerTreeNode;
import hec.rss.client.releaseAllocation.RenameReleaseAllocationAction.RenameAllocationSetListener;
import hec.rss.model.ReleaseAllocationSet;

import javax.swing.tree.DefaultTreeModel;

final class ConditionalBlockRenameListener implements RenameAllocationSetListener {
    private ReleaseAllocationConditionalBlockTreeNode blockTreeNode;
    private ReleaseAllocationSetContainerTreeNode containerNode;
    
    ConditionalBlockRenameListener(final ReleaseAllocationSetContainerTreeNode containerNode, 
            final ReleaseAllocationConditionalBlockTreeNode blockTreeNode) {
        this.containerNode = containerNode;
        this.blockTreeNode = blockTreeNode;
    }
    
    /**
     * The set argument is not checked, so every registered container redraws on any rename;
     * nodeChanged makes the tree re-read the node's text.
     */
    public final void releaseAllocationSetRenamed(ReleaseAllocationSet set) {
        ((DefaultTreeModel)containerNode._parentTree.getModel()).nodeChanged(containerNode);
        containerNode._parentTree.repaint();        
    }
}
