/*
 * Reacts to the choice of an existing release allocation set in the same way a new set is handled:
 * it sets a reference to it on the block node's operation set and announces the change.
 */
package hec.rss.client;

import hec.rss.client.releaseAllocation.UseExistingAllocationSetAction.ExistingAllocationSetListener;
import hec.rss.model.ReleaseAllocationSet;
import hec.rss.model.ReleaseAllocationSetRef;

/**
	Listens to the action for selecting an existing allocation set.
*/
final class ReleaseAllocationExistingSetListener implements ExistingAllocationSetListener {
	private ReleaseAllocationConditionalBlockTreeNode node;
	
	ReleaseAllocationExistingSetListener(ReleaseAllocationConditionalBlockTreeNode node){
		super();
		this.node = node;
	}
	
	/**
		Update the Operation's Release Allocation Object and notify listeners
		of the change.  
	*/		
	@Override
	public final void exisitingAllocationSetSelected(ReleaseAllocationSet set) {
		// The chosen set replaces whatever release allocation object the operation set held
		// before. NEW_RELEASE_ALLOCATION_SET is fired with a null old value so listeners always
		// hear of it.
		node.m_opset.setReleaseAllocationObject(new ReleaseAllocationSetRef(set));
		node._support.firePropertyChange("NEW_RELEASE_ALLOCATION_SET", null,set);
	}
}
