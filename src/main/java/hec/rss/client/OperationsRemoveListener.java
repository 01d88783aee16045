/*
 * Removes an operations container node from the tree when the set it shows is removed. It does
 * this in the same steps as a deletion: detach the node, fire the change with a null new value,
 * and repaint.
 */
package hec.rss.client;

import hec.rss.client.ReleaseAllocationOperationsDataProvider.ReleaseAllocationSetContainerTreeNode;
import hec.rss.client.releaseAllocation.RemoveReleaseAllocationSetAction.RemoveAllocationSetListener;
import hec.rss.model.ReleaseAllocationSet;

import javax.swing.tree.DefaultTreeModel;

 final class OperationsRemoveListener implements RemoveAllocationSetListener{

   private ReleaseAllocationOperationsDataProvider provider;
    private ReleaseAllocationSetContainerTreeNode containerNode;
        
    OperationsRemoveListener(ReleaseAllocationSetContainerTreeNode containerNode,  
            ReleaseAllocationOperationsDataProvider provider) {
        this.containerNode = containerNode;
        this.provider = provider;
    }
    
    public void removeAllocationSetSelected(ReleaseAllocationSet set) {
        // A set that does not equal this container's set is ignored, so each container reacts only
        // to its own set.
        if(set.equals(containerNode.getReleaseAllocationSet())) {
            DefaultTreeModel tm = (DefaultTreeModel) this.containerNode.owner.tree.getModel();
            tm.removeNodeFromParent(this.containerNode);
             // The same property name as for new sets is fired, with the set as old value and null
             // as new value, so listeners cannot tell a removal from a deletion.
             this.containerNode.owner.changeSupport.firePropertyChange(
                "NEW_RELEASE_ALLOCATION_SET", set, null);
            containerNode.owner.tree.repaint();
        }
    }
}
