/*
 * What a ReleaseAllocationPanel shows: the top nodes of its tree, built for the panel's tree, and
 * the operation set they belong to. The panel rebuilds its tree on each "NEW_RELEASE_ALLOCATION_SET"
 * change the provider fires.
 */
package hec.rss.client;

import hec.rss.client.releaseAllocation.ReleaseAllocationJTree;
import hec.rss.model.OpSet;

import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

public interface ReleaseAllocationPanelDataProvider
{
	List<? extends MutableTreeNode> getReleaseAllocationNodes(ReleaseAllocationJTree tree);

	OpSet getOpSet();

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);
}
