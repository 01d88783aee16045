/*
 * Handles a newly created conditional (if) block for release allocations in the operations tree.
 * It wraps the block in a reference that copies its name and description, offers the block to the
 * allocation holder, and only if the holder accepts it makes the reference the current allocation
 * object and fires a change.
 */
package hec.rss.client;

import hec.model.ConditionalBlock;
import hec.rss.client.ReleaseAllocationOperationsDataProvider.ReleaseAllocationSetContainerTreeNode;
import hec.rss.client.releaseAllocation.NewReleaseAllocationIfBlockAction.NewAllocationSetIfBlockListener;
import hec.rss.model.ReleaseAllocationConditionalBlockRef;

final class OperationsNewIfBlockListener implements NewAllocationSetIfBlockListener{
    private ReleaseAllocationOperationsDataProvider provider;
    private ReleaseAllocationSetContainerTreeNode containerNode;

    OperationsNewIfBlockListener(final ReleaseAllocationSetContainerTreeNode containerNode,
            ReleaseAllocationOperationsDataProvider provider) {
        this.containerNode = containerNode;
        this.provider = provider;
    }

     public void newAllocationSetCreated(ConditionalBlock block) {
         // The reference gets the block's name and description at this point only, so later
         // changes to the block do not reach it through this code.
         ReleaseAllocationConditionalBlockRef ref = new ReleaseAllocationConditionalBlockRef(block);
         ref.setName(block.getName());
         ref.setDescription(block.getDescription());
         // When addReleaseAllocationConditional returns false, nothing else happens: the current
         // object stays as it was and no event fires.
         if(this.containerNode.owner.allocationHolder.addReleaseAllocationConditional(block)) {
             this.containerNode.owner.allocationHolder.setReleaseAllocationObject(ref);
             this.containerNode.owner.changeSupport.firePropertyChange(
                "NEW_RELEASE_ALLOCATION_SET", null,block);
         }
         
     }
}
