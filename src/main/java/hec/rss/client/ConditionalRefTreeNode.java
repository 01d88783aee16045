/*
 * Tree node of an IF block as used in a zone (a ConditionalBlockRef, its user object): the block's
 * node, showing "(disabled)" after the name while the reference is disabled.
 */
package hec.rss.client;

import hec.rss.model.ConditionalBlockRef;

import javax.swing.JTree;

class ConditionalRefTreeNode extends ConditionalBlockTreeNode
{
	ConditionalRefTreeNode(JTree tree, ConditionalBlockRef ref)
	{
		super(tree, ref.getConditionalBlock());
		setUserObject(ref);
	}

	@Override
	public String toString()
	{
		ConditionalBlockRef ref = (ConditionalBlockRef) getUserObject();
		return ref.isDisabled() ? ref + " (disabled)" : ref.toString();
	}
}
