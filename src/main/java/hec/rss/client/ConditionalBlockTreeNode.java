/*
 * Tree node of an IF block: its children are the nodes of the block's branches (IF, ELSE IF,
 * ELSE), each holding the nodes of the branch's rules.
 */
package hec.rss.client;

import hec.model.Conditional;
import hec.model.ConditionalBlock;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ConditionalBlockTreeNode extends DefaultMutableTreeNode
{
	private final ConditionalBlock _block;

	public ConditionalBlockTreeNode(JTree tree, ConditionalBlock block)
	{
		super(block);
		_block = block;
		update();
	}

	public ConditionalBlock getConditionalBlock()
	{
		return _block;
	}

	/** Rebuilds the branch nodes from the block. */
	public void update()
	{
		removeAllChildren();
		if (_block == null)
		{
			return;
		}
		for (Conditional conditional : _block.getConditionals())
		{
			add(new ConditionalTreeNode(conditional));
		}
	}
}
