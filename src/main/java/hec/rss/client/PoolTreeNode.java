/*
 * An element tree node whose type name is always "Pool". Both constructors only delegate to
 * ElementTreeNode.
 */
package hec.rss.client;

import hec.rss.model.Element;

import javax.swing.tree.TreeNode;

public class PoolTreeNode extends ElementTreeNode
{

	public PoolTreeNode()
	{
		super();
	}

	public PoolTreeNode(TreeNode parent, Element element)
	{
		super(parent, element);
	}

	@Override
	public String getTypeName()
	{
		return "Pool";
	}

}
