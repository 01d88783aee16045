/*
 * A controller in the release allocation tree, under the allocation set it is shown for: its
 * children are its child controllers (outlets, outlet groups) in the set's allocation order.
 */
package hec.rss.client;

import hec.rss.model.OpController;
import hec.rss.model.ReleaseAllocation;
import hec.rss.model.ReleaseAllocationSet;

import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class OpControllerTreeNode extends DefaultMutableTreeNode
{
	private final JTree _tree;
	private final ReleaseAllocationSet _set;

	/** A node of the controller in the tree, added to the parent when one is given. */
	public OpControllerTreeNode(JTree tree, DefaultMutableTreeNode parent, ReleaseAllocationSet set, OpController controller)
	{
		super(controller);
		_tree = tree;
		_set = set;
		if (parent != null)
		{
			parent.add(this);
		}
		rebuildChildList(set.getAllocation(controller.getName()));
	}

	public OpController getOpController()
	{
		return (OpController) getUserObject();
	}

	public ReleaseAllocationSet getReleaseAllocationSet()
	{
		return _set;
	}

	/** The controller's allocation in the set; a balanced one is made when the set has none. */
	public ReleaseAllocation getReleaseAllocation()
	{
		ReleaseAllocation allocation = _set.getAllocation(getOpController().getName());
		if (allocation == null)
		{
			allocation = new ReleaseAllocation();
			_set.setAllocation(getOpController().getName(), allocation);
		}
		return allocation;
	}

	/** Makes the children again, one per child controller, in the allocation's order. */
	public void rebuildChildList(ReleaseAllocation allocation)
	{
		removeAllChildren();
		List<OpController> children = getOpController().getChildControllers();
		for (OpController child : allocation == null ? children : allocation.order(children))
		{
			add(new OpControllerTreeNode(_tree, null, _set, child));
		}
	}
}
