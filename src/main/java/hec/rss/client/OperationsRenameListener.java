/*
 * Refreshes the operations tree's display of a container node after an allocation set is renamed.
 */
package hec.rss.client;

import hec.rss.client.ReleaseAllocationOperationsDataProvider.ReleaseAllocationSetContainerTreeNode;
import hec.rss.client.releaseAllocation.RenameReleaseAllocationAction.RenameAllocationSetListener;
import hec.rss.model.ReleaseAllocationSet;

import javax.swing.tree.DefaultTreeModel;

final class OperationsRenameListener implements RenameAllocationSetListener{

    private ReleaseAllocationOperationsDataProvider provider;
    private ReleaseAllocationSetContainerTreeNode containerNode;
    
    
    OperationsRenameListener(final ReleaseAllocationSetContainerTreeNode containerNode, 
            ReleaseAllocationOperationsDataProvider provider) {
        this.containerNode = containerNode;
        this.provider = provider;
     
    }
    
    /**
     * Every rename refreshes this node whichever set changed; nodeChanged makes the tree re-read
     * the node's label, and repaint redraws it.
     */
    public final void releaseAllocationSetRenamed(ReleaseAllocationSet set) {
        ((DefaultTreeModel)containerNode.owner.tree.getModel()).nodeChanged(containerNode);
        containerNode.owner.tree.repaint();
        
    }
}
