/*
 * A water account in the tree of a water-account set.
 */
package hec.rss.client;

import hec.rss.model.WaterAccount;

import javax.swing.tree.DefaultMutableTreeNode;

public class WaterAccountTreeNode extends DefaultMutableTreeNode
{
	WaterAccountTreeNode(WaterAccount account)
	{
		super(account, false);
	}

	WaterAccount getAccount()
	{
		return (WaterAccount) getUserObject();
	}
}
