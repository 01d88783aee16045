/*
 * Reacts to a newly created release allocation set by making it the release allocation object of
 * the block node's operation set and firing a property change.
 */
package hec.rss.client;

import hec.rss.client.releaseAllocation.NewAllocationSetAction.NewAllocationSetListener;
import hec.rss.model.ReleaseAllocationSet;
import hec.rss.model.ReleaseAllocationSetRef;

/**
	Listens to the action for creating a new allocation set.
*/
final class ReleaseAllocationNewSetListener implements NewAllocationSetListener {
	private ReleaseAllocationConditionalBlockTreeNode node;
	
	ReleaseAllocationNewSetListener(ReleaseAllocationConditionalBlockTreeNode node){
		super();
		this.node = node;
	}
	
	/**
		Update the Operation's Release Allocation Object and notify listeners
		of the change.  
	*/
	@Override
	public final void newAllocationSetCreated(ReleaseAllocationSet set) {
		// The set is wrapped in a ReleaseAllocationSetRef rather than stored directly.
		node.m_opset.setReleaseAllocationObject(new ReleaseAllocationSetRef(set));
		// The old value is null, so the event is fired for any non-null set; listeners get the raw
		// set, not the reference wrapper.
		node._support.firePropertyChange("NEW_RELEASE_ALLOCATION_SET", null,set);
	}
}
