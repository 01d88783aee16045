/*
 * Makes a newly created release allocation set the only child of a conditional tree node, in the
 * model and in the tree alike. It wraps the set in a container tree node holding an
 * OpControllerTreeNode for the operation's controller. It clears the conditional's old children
 * and adds the new one, then tells the tree model and expands the tree.
 */
package hec.rss.client;

import hec.rss.client.releaseAllocation.NewAllocationSetAction.NewAllocationSetListener;
import hec.rss.client.releaseAllocation.ReleaseAllocationJTree;
import hec.rss.model.ElementOp;
import hec.rss.model.OpController;
import hec.rss.model.ReleaseAllocationSet;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
	Listens to the action for creating a new allocation set. 
	
	<p>Inserts the newly created set as the only child 
	of the selected conditional.  It places it in a ReleaseAllocationSetContainerTreeNode
	and then adds it to the selected ReleaseAllocationConditionalTreeNode
*/
final class ReleaseAllocationConditionalNewSetListener implements NewAllocationSetListener {
	private ReleaseAllocationConditionalBlockTreeNode.ReleaseAllocationConditionalTreeNode node;
	
	ReleaseAllocationConditionalNewSetListener(ReleaseAllocationConditionalBlockTreeNode.ReleaseAllocationConditionalTreeNode node){
		super();
		this.node = node;
	}
	
	/**
		Create a tree node for the ReleaseAllocationSet.  Add the new 
		tree node to the Conditional's tree node as the only child.
		Also add the allocation set to the Conditional's children.
	*/
	@Override
	public final void newAllocationSetCreated(ReleaseAllocationSet set) {
		// The controller comes from the element operation of the enclosing block node's operation
		// set, which must therefore already be linked to an operation.
		ElementOp op = node.owner.m_opset.getElementOp();
		OpController controller = op.getController();
		DefaultMutableTreeNode setContainer = new ReleaseAllocationConditionalBlockTreeNode.ReleaseAllocationSetContainerTreeNode(node.owner,node.owner._tree, node.getConditional(), set,node.owner.m_opset, node.owner._support);
		OpControllerTreeNode opController = new OpControllerTreeNode(node.owner._tree, null, set, controller);
		setContainer.add(opController);
		// Clearing both the model's conditional children and the tree node's children keeps the
		// two lists matched, each holding just the new set.
		node.getConditional().getConditionalChildren().clear();
		if (node.getChildCount() > 0)
			node.removeAllChildren();
		node.getConditional().getConditionalChildren().add(set);
		node.add(setContainer);		
		
		// The nodes were edited directly, so the tree model is told the conditional's structure
		// changed. Without this, the JTree would still show the old children.
		DefaultTreeModel model = (DefaultTreeModel) node.owner._tree.getModel();
		model.nodeStructureChanged(node);
		
		// The block's tree must be a ReleaseAllocationJTree for this cast; all nodes are expanded
		// so the new set is visible.
		ReleaseAllocationJTree tree = (ReleaseAllocationJTree) node.owner._tree;
		tree.expandAllTreeNodes();
	}
}
