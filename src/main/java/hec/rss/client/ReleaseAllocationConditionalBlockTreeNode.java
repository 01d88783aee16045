/*
 * An allocation IF block of an operation set in the release allocation tree: one child per branch
 * (IF, ELSE IF, ELSE), each holding the allocation set used while that branch is taken, with the
 * reservoir's controllers below it. The block's popup replaces the block by an allocation set
 * (new or existing); a branch's popup gives it a set; a set's popup replaces, renames or deletes
 * it.
 */
package hec.rss.client;

import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.client.releaseAllocation.DeleteReleaseAllocationSetAction;
import hec.rss.client.releaseAllocation.NewAllocationSetAction;
import hec.rss.client.releaseAllocation.RenameReleaseAllocationAction;
import hec.rss.client.releaseAllocation.UseExistingAllocationSetAction;
import hec.rss.model.OpSet;
import hec.rss.model.ReleaseAllocationSet;

import java.awt.Window;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * Builds an allocation IF block's subtree and the popup menus of its nodes. Under the block node
 * goes one branch node per conditional of the block. Under each branch goes the node of the first
 * ReleaseAllocationSet among that conditional's children, with the operation set's controller node
 * below it. Each of the three node kinds answers getLookup with menu actions built anew on every
 * call. Their listeners receive the node, and for set nodes also the block node, so they can act
 * on the tree. The block node alone holds the tree, operation set and change support; the nested
 * nodes reach these through owner.
 */
public class ReleaseAllocationConditionalBlockTreeNode extends DefaultMutableTreeNode implements LookupProvider
{
	final OpSet m_opset;
	final JTree _tree;
	/**
	 * Handed unchanged to every set node built below; the operations data provider registers its
	 * own listener on it before passing it here.
	 */
	final PropertyChangeSupport _support;

	public ReleaseAllocationConditionalBlockTreeNode(JTree tree, OpSet opset, ConditionalBlock block, PropertyChangeSupport support)
	{
		super(block);
		m_opset = opset;
		_tree = tree;
		_support = support;
		// Branch nodes are added in the order getConditionals returns, so the tree's children
		// follow the block's order.
		for (Conditional conditional : block.getConditionals())
		{
			ReleaseAllocationConditionalTreeNode branch = new ReleaseAllocationConditionalTreeNode(this, conditional);
			add(branch);
			// The scan stops at the first ReleaseAllocationSet, so later sets are skipped; a
			// conditional with no set gets an empty branch node.
			for (Object o : conditional.getConditionalChildren())
			{
				if (o instanceof ReleaseAllocationSet)
				{
					ReleaseAllocationSet set = (ReleaseAllocationSet) o;
					ReleaseAllocationSetContainerTreeNode node = new ReleaseAllocationSetContainerTreeNode(this, tree, conditional,
						set, opset, support);
					// The controller node is bound to this branch's set, so allocations edited
					// below it belong to that set only.
					node.add(new OpControllerTreeNode(tree, null, set, opset.getElementOp().getController()));
					branch.add(node);
					break;
				}
			}
		}
	}

	@Override
	public Lookup getLookup()
	{
		// Actions and listeners are created on each call, not cached; the listeners receive this
		// block node to act on.
		NewAllocationSetAction newSet = new NewAllocationSetAction(window(_tree), m_opset);
		newSet.addNewAllocationSetListener(new ReleaseAllocationNewSetListener(this));
		UseExistingAllocationSetAction existing = new UseExistingAllocationSetAction(window(_tree), m_opset);
		existing.addExistingAllocationSetListener(new ReleaseAllocationExistingSetListener(this));
		return menu(newSet, existing);
	}

	/**
	 * getWindowAncestor gives null while the tree is in no window, and the actions then get a null
	 * owner.
	 */
	private static Window window(JTree tree)
	{
		return SwingUtilities.getWindowAncestor(tree);
	}

	/**
	 * Wraps the actions, in the order given, in a lookup holding one ActionListMenuProvider, which
	 * is what the node's popup reads.
	 */
	private static Lookup menu(Action... actions)
	{
		List<Action> items = new ArrayList<>();
		for (Action a : actions)
		{
			items.add(a);
		}
		return Lookups.singleton(new ActionListMenuProvider(items));
	}

	/** A branch of the block; its child is the node of the allocation set the branch uses. */
	static final class ReleaseAllocationConditionalTreeNode extends DefaultMutableTreeNode implements LookupProvider
	{
		final ReleaseAllocationConditionalBlockTreeNode owner;

		ReleaseAllocationConditionalTreeNode(ReleaseAllocationConditionalBlockTreeNode owner, Conditional conditional)
		{
			super(conditional);
			this.owner = owner;
		}

		Conditional getConditional()
		{
			// Cast back from the user object the constructor stored.
			return (Conditional) getUserObject();
		}

		@Override
		public Lookup getLookup()
		{
			// The window and operation set come through the block node, and the listeners get this
			// branch node, whose getConditional names the conditional to act on.
			NewAllocationSetAction newSet = new NewAllocationSetAction(window(owner._tree), owner.m_opset);
			newSet.addNewAllocationSetListener(new ReleaseAllocationConditionalNewSetListener(this));
			UseExistingAllocationSetAction existing = new UseExistingAllocationSetAction(window(owner._tree), owner.m_opset);
			existing.addExistingAllocationSetListener(new ReleaseAllocationConditionalExistingSetListener(this));
			return menu(newSet, existing);
		}
	}

	/** The allocation set a branch of the block uses. */
	static final class ReleaseAllocationSetContainerTreeNode extends DefaultMutableTreeNode implements LookupProvider
	{
		final ReleaseAllocationConditionalBlockTreeNode owner;
		final JTree _parentTree;
		final Conditional _conditionalParent;
		final PropertyChangeSupport _support;

		ReleaseAllocationSetContainerTreeNode(ReleaseAllocationConditionalBlockTreeNode owner, JTree tree,
			Conditional conditional, ReleaseAllocationSet set, OpSet opset, PropertyChangeSupport support)
		{
			super(set);
			this.owner = owner;
			_parentTree = tree;
			_conditionalParent = conditional;
			_support = support;
		}

		ReleaseAllocationSet getReleaseAllocationSet()
		{
			return (ReleaseAllocationSet) getUserObject();
		}

		@Override
		public Lookup getLookup()
		{
			// One window lookup serves all four actions.
			Window window = window(_parentTree);
			NewAllocationSetAction newSet = new NewAllocationSetAction(window, owner.m_opset);
			newSet.addNewAllocationSetListener(new ConditionalBlockNewSetListener(this, owner));
			UseExistingAllocationSetAction existing = new UseExistingAllocationSetAction(window, owner.m_opset);
			existing.addExistingAllocationSetListener(new ConditionalBlockExistingSetListener(this, owner));
			// Rename and delete are bound to the set this node holds when the menu is built, and
			// the delete listener keeps that same set.
			RenameReleaseAllocationAction rename = new RenameReleaseAllocationAction(window, owner.m_opset, getReleaseAllocationSet());
			rename.addRenameAllocationSetListener(new ConditionalBlockRenameListener(this, owner));
			DeleteReleaseAllocationSetAction delete = new DeleteReleaseAllocationSetAction(window, owner.m_opset,
				getReleaseAllocationSet());
			delete.addDeleteAllocationSetListener(new ConditionalBlockDeleteListener(this, owner, getReleaseAllocationSet()));
			return menu(newSet, existing, rename, delete);
		}
	}
}
