/*
 * The tree of the release allocation editor: allocation sets, IF blocks and their branches, and
 * below each set the controllers with their outlets in allocation order.
 */
package hec.rss.client.releaseAllocation;

import javax.swing.JTree;

public class ReleaseAllocationJTree extends JTree
{
	public ReleaseAllocationJTree()
	{
		setRootVisible(false);
		setShowsRootHandles(true);
	}

	/** Expands every node (rows grow while expanding, so the row count is read each time). */
	public void expandAllTreeNodes()
	{
		for (int row = 0; row < getRowCount(); row++)
		{
			expandRow(row);
		}
	}
}
