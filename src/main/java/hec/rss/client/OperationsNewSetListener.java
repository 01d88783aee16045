/*
 * Responds to a new release allocation set created from an operations node. It stores a reference
 * to the set as the holder's current allocation object, then announces it on the owner's change
 * support.
 */
package hec.rss.client;

import hec.rss.client.ReleaseAllocationOperationsDataProvider.ReleaseAllocationSetContainerTreeNode;
import hec.rss.client.releaseAllocation.NewAllocationSetAction.NewAllocationSetListener;
import hec.rss.model.ReleaseAllocationSet;
import hec.rss.model.ReleaseAllocationSetRef;

final class OperationsNewSetListener implements NewAllocationSetListener {

    private ReleaseAllocationOperationsDataProvider provider;
    private ReleaseAllocationSetContainerTreeNode containerNode;

    OperationsNewSetListener(final ReleaseAllocationSetContainerTreeNode containerNode,
            ReleaseAllocationOperationsDataProvider provider) {
        this.containerNode = containerNode;
        this.provider = provider;
    }

    public final void newAllocationSetCreated(ReleaseAllocationSet set) {
        // The set is wrapped in a ReleaseAllocationSetRef before being stored; the event below
        // still carries the bare set.
        containerNode.owner.allocationHolder.setReleaseAllocationObject(new ReleaseAllocationSetRef(set));
        this.containerNode.owner.changeSupport.firePropertyChange(
            "NEW_RELEASE_ALLOCATION_SET", null,set);
    }
}
