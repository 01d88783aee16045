/*
 * Removes an operations container node from the tree when the set it shows is deleted, then
 * reports the removal through the owner's change support.
 */
package hec.rss.client;

import hec.rss.client.ReleaseAllocationOperationsDataProvider.ReleaseAllocationSetContainerTreeNode;
import hec.rss.client.releaseAllocation.DeleteReleaseAllocationSetAction.DeleteAllocationSetListener;
import hec.rss.model.ReleaseAllocationSet;

import javax.swing.tree.DefaultTreeModel;

 final class OperationsDeleteListener implements DeleteAllocationSetListener{
 private ReleaseAllocationOperationsDataProvider provider;
    private ReleaseAllocationSetContainerTreeNode containerNode;

        
    OperationsDeleteListener(ReleaseAllocationSetContainerTreeNode containerNode,  
            ReleaseAllocationOperationsDataProvider provider) {
        this.containerNode = containerNode;
        this.provider = provider;
    }
    
    public void deleteAllocationSetSelected(ReleaseAllocationSet set) {
        // Listeners for every container receive the deletion, and only the one whose set is equal
        // to the deleted set removes its node.
        if(set.equals(containerNode.getReleaseAllocationSet())) {
            DefaultTreeModel tm = (DefaultTreeModel) this.containerNode.owner.tree.getModel();
            tm.removeNodeFromParent(this.containerNode);
             // The old value is the deleted set and the new value is null; on the panel side, a
             // matching property name triggers a tree rebuild.
             this.containerNode.owner.changeSupport.firePropertyChange(
                "NEW_RELEASE_ALLOCATION_SET", set, null);
            containerNode.owner.tree.repaint();
        }
    }
}
