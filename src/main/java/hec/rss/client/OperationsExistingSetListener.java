/*
 * Responds to selecting an existing release allocation set from an operations node. Like creating
 * a new set, it makes a reference to the chosen set the holder's current allocation object and
 * fires the shared "NEW_RELEASE_ALLOCATION_SET" event.
 */
package hec.rss.client;

import hec.rss.client.ReleaseAllocationOperationsDataProvider.ReleaseAllocationSetContainerTreeNode;
import hec.rss.client.releaseAllocation.UseExistingAllocationSetAction.ExistingAllocationSetListener;
import hec.rss.model.ReleaseAllocationSet;
import hec.rss.model.ReleaseAllocationSetRef;

 final class OperationsExistingSetListener implements ExistingAllocationSetListener {

    private ReleaseAllocationOperationsDataProvider provider;
    private ReleaseAllocationSetContainerTreeNode containerNode;

    OperationsExistingSetListener(final ReleaseAllocationSetContainerTreeNode containerNode,
            ReleaseAllocationOperationsDataProvider provider) {
        this.containerNode = containerNode;
        this.provider = provider;
    }

    public final void exisitingAllocationSetSelected(ReleaseAllocationSet set) {
        
        // The holder is updated before the event fires, so listeners that read it see the new set.
        containerNode.owner.allocationHolder.setReleaseAllocationObject(new ReleaseAllocationSetRef(set));
        this.containerNode.owner.changeSupport.firePropertyChange(
            "NEW_RELEASE_ALLOCATION_SET", null,set);
    }
}
