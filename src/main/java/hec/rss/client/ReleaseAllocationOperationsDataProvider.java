/*
 * The release allocation of an operation set, for the Operations tab's ReleaseAllocationPanel:
 * one top node for what the set uses, its allocation set (with the reservoir's controllers below
 * it) or "Default Allocation Set" (balanced) when it uses none, or its allocation IF block. The
 * set's node offers New Allocation Set, Add Allocation If Block, Use Existing, and for a set
 * Delete, Remove and Rename; the changes these make are fired as "NEW_RELEASE_ALLOCATION_SET",
 * as are those an IF block's nodes fire.
 */
package hec.rss.client;

import hec.rss.client.releaseAllocation.DeleteReleaseAllocationSetAction;
import hec.rss.client.releaseAllocation.NewAllocationSetAction;
import hec.rss.client.releaseAllocation.NewReleaseAllocationIfBlockAction;
import hec.rss.client.releaseAllocation.ReleaseAllocationJTree;
import hec.rss.client.releaseAllocation.RemoveReleaseAllocationSetAction;
import hec.rss.client.releaseAllocation.RenameReleaseAllocationAction;
import hec.rss.client.releaseAllocation.UseExistingAllocationSetAction;
import hec.rss.model.OpSet;
import hec.rss.model.ReleaseAllocationConditionalBlockRef;
import hec.rss.model.ReleaseAllocationObject;
import hec.rss.model.ReleaseAllocationSet;
import hec.rss.model.ReleaseAllocationSetRef;

import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * Supplies the release allocation panel with one top node for an operation set, chosen by what
 * getReleaseAllocationObject returns. A conditional block reference gives a block node, a set
 * reference gives a set node, and anything else, null included, gives a set node without a set,
 * shown as the default allocation. getReleaseAllocationNodes must run before any node is built or
 * its menu used, since it stores the tree those nodes read. Block nodes get their own change
 * support, while the panel's listeners register on changeSupport.
 */
public class ReleaseAllocationOperationsDataProvider implements ReleaseAllocationPanelDataProvider
{
	/**
	 * Holds the listeners added and removed through this provider; the panel's update listener is
	 * registered here.
	 */
	final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	final OpSet allocationHolder;
	/**
	 * Null until the first getReleaseAllocationNodes call, and replaced on each call.
	 */
	JTree tree;

	public ReleaseAllocationOperationsDataProvider(OpSet opSet)
	{
		allocationHolder = opSet;
	}

	@Override
	public List<? extends MutableTreeNode> getReleaseAllocationNodes(ReleaseAllocationJTree ratree)
	{
		// Stored first because the set node constructed below reads owner.tree for its controller
		// node and its menu window.
		tree = ratree;
		ReleaseAllocationObject used = allocationHolder.getReleaseAllocationObject();
		if (used instanceof ReleaseAllocationConditionalBlockRef)
		{
			// A fresh support on each call, separate from changeSupport, whose only listener is an
			// AllocationSetForwardingListener given this provider.
			PropertyChangeSupport support = new PropertyChangeSupport(this);
			support.addPropertyChangeListener(new AllocationSetForwardingListener(this));
			return Collections.singletonList(new ReleaseAllocationConditionalBlockTreeNode(ratree, allocationHolder,
				((ReleaseAllocationConditionalBlockRef) used).getConditionalBlock(), support));
		}
		// For example, an operation set using no allocation gives set null, so the single node
		// shows "Default Allocation Set" and has no children.
		ReleaseAllocationSet set = used instanceof ReleaseAllocationSetRef
			? ((ReleaseAllocationSetRef) used).getReleaseAllocationSet() : null;
		return Collections.singletonList(new ReleaseAllocationSetContainerTreeNode(this, set));
	}

	@Override
	public OpSet getOpSet()
	{
		return allocationHolder;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(listener);
	}

	/** The node of the allocation set the operation set uses (null: the default allocation). */
	static final class ReleaseAllocationSetContainerTreeNode extends DefaultMutableTreeNode implements LookupProvider
	{
		final ReleaseAllocationOperationsDataProvider owner;

		ReleaseAllocationSetContainerTreeNode(ReleaseAllocationOperationsDataProvider owner, ReleaseAllocationSet set)
		{
			super(set);
			this.owner = owner;
			// No controller node is added for the default allocation, or when the operation set
			// has no element op.
			if (set != null && owner.allocationHolder.getElementOp() != null)
			{
				add(new OpControllerTreeNode(owner.tree, null, set, owner.allocationHolder.getElementOp().getController()));
			}
		}

		ReleaseAllocationSet getReleaseAllocationSet()
		{
			return (ReleaseAllocationSet) getUserObject();
		}

		@Override
		public String toString()
		{
			return getUserObject() == null ? "Default Allocation Set" : getUserObject().toString();
		}

		@Override
		public Lookup getLookup()
		{
			// Null while the tree is in no window; every action below then gets a null owner.
			Window window = SwingUtilities.getWindowAncestor(owner.tree);
			OpSet opSet = owner.allocationHolder;
			List<Action> items = new ArrayList<>();
			NewAllocationSetAction newSet = new NewAllocationSetAction(window, opSet);
			newSet.addNewAllocationSetListener(new OperationsNewSetListener(this, owner));
			items.add(newSet);
			NewReleaseAllocationIfBlockAction newBlock = new NewReleaseAllocationIfBlockAction(window, opSet);
			newBlock.addNewAllocationSetListener(new OperationsNewIfBlockListener(this, owner));
			items.add(newBlock);
			UseExistingAllocationSetAction existing = new UseExistingAllocationSetAction(window, opSet);
			existing.addExistingAllocationSetListener(new OperationsExistingSetListener(this, owner));
			items.add(existing);
			ReleaseAllocationSet set = getReleaseAllocationSet();
			// Rename, Remove and Delete only make sense for a real set. The default node offers
			// three items, while a set node offers seven: the three general actions, a null entry,
			// then the set's three.
			if (set != null)
			{
				items.add(null);
				RenameReleaseAllocationAction rename = new RenameReleaseAllocationAction(window, opSet, set);
				rename.addRenameAllocationSetListener(new OperationsRenameListener(this, owner));
				items.add(rename);
				// Unlike the others, Remove is built without a window.
				RemoveReleaseAllocationSetAction remove = new RemoveReleaseAllocationSetAction(opSet, set);
				remove.addRemoveAllocationSetListener(new OperationsRemoveListener(this, owner));
				items.add(remove);
				DeleteReleaseAllocationSetAction delete = new DeleteReleaseAllocationSetAction(window, opSet, set);
				delete.addDeleteAllocationSetListener(new OperationsDeleteListener(this, owner));
				items.add(delete);
			}
			// The provider is given this provider as well as the items, in insertion order.
			return Lookups.singleton(new OperationsMenuItemProvider(owner, items));
		}
	}
}
