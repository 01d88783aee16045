/*
 * Tree node of one branch (IF, ELSE IF or ELSE) of an IF block; its children are the nodes of the
 * branch's rule references, in priority order.
 */
package hec.rss.client;

import hec.model.Conditional;
import hec.rss.model.OpRuleRef;
import hec.rss.model.RssConditional;

import javax.swing.tree.DefaultMutableTreeNode;

public class ConditionalTreeNode extends DefaultMutableTreeNode
{
	public ConditionalTreeNode(Conditional conditional)
	{
		super(conditional);
		update();
	}

	/** Rebuilds the rule nodes from the branch (after a priority move, an addition or a removal). */
	public void update()
	{
		removeAllChildren();
		if (getUserObject() instanceof RssConditional)
		{
			for (OpRuleRef ref : ((RssConditional) getUserObject()).getRuleRefs())
			{
				add(new DefaultMutableTreeNode(ref, false));
			}
		}
	}
}
