/*
 * Makes a chosen existing release allocation set the only child of a conditional tree node, in the
 * model and in the tree alike. It builds a container tree node with an OpControllerTreeNode for
 * the operation's controller, replaces the conditional's children and refreshes and expands the
 * tree.
 */
package hec.rss.client;

import hec.rss.client.releaseAllocation.ReleaseAllocationJTree;
import hec.rss.client.releaseAllocation.UseExistingAllocationSetAction.ExistingAllocationSetListener;
import hec.rss.model.ElementOp;
import hec.rss.model.OpController;
import hec.rss.model.ReleaseAllocationSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
	Listens to the action for selecting an existing allocation set. 
	<p>Inserts the existing set as the only child 
	of the selected conditional.  It places it in a ReleaseAllocationSetContainerTreeNode
	and then adds it to the selected ReleaseAllocationConditionalTreeNode
*/
final class ReleaseAllocationConditionalExistingSetListener implements ExistingAllocationSetListener {
	private ReleaseAllocationConditionalBlockTreeNode.ReleaseAllocationConditionalTreeNode node;
	
	ReleaseAllocationConditionalExistingSetListener(ReleaseAllocationConditionalBlockTreeNode.ReleaseAllocationConditionalTreeNode node){
		super();
		this.node = node;
	}
	
	/**
		Create a tree node for the ReleaseAllocationSet.  Add the new 
		tree node to the Conditional's tree node as the only child
		Also add the allocation set to the Conditional's children.

	*/		
	@Override
	public final void exisitingAllocationSetSelected(ReleaseAllocationSet set) {
		// The controller comes from the enclosing block node's operation set, so that set's
		// element operation must be available.
		ElementOp op = node.owner.m_opset.getElementOp();
		OpController controller = op.getController();
		DefaultMutableTreeNode setContainer = new ReleaseAllocationConditionalBlockTreeNode.ReleaseAllocationSetContainerTreeNode(node.owner,node.owner._tree, node.getConditional(), set,node.owner.m_opset, node.owner._support);
		OpControllerTreeNode opController = new OpControllerTreeNode(node.owner._tree, null, set, controller);
		setContainer.add(opController);
		// Any earlier set is dropped from the conditional's model children and from the tree node
		// alike, so the two stay the same with one entry each.
		node.getConditional().getConditionalChildren().clear();
		if (node.getChildCount() > 0)
			node.removeAllChildren();
		node.getConditional().getConditionalChildren().add(set);
		node.add(setContainer);
		
		// Direct node changes do not notify DefaultTreeModel, so nodeStructureChanged must follow
		// the edits for the tree to redraw this branch.
		DefaultTreeModel model = (DefaultTreeModel) node.owner._tree.getModel();
		model.nodeStructureChanged(node);
		
		// The cast needs the tree to be a ReleaseAllocationJTree, and expanding every node puts
		// the inserted set on screen.
		ReleaseAllocationJTree tree = (ReleaseAllocationJTree) node.owner._tree;
		tree.expandAllTreeNodes();
	}
}
