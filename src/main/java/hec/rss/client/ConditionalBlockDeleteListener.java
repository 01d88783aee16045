/*
 * Removes a conditional block's container node when the release allocation set it shows is
 * deleted. It drops the set from the block's conditional children, detaches the node through the
 * tree model, and announces the removal as a property change with the old set and a null new
 * value.
 */
package hec.rss.client;

import hec.rss.client.ReleaseAllocationConditionalBlockTreeNode.ReleaseAllocationSetContainerTreeNode;
import hec.rss.client.releaseAllocation.DeleteReleaseAllocationSetAction.DeleteAllocationSetListener;
import hec.rss.model.ReleaseAllocationSet;

import javax.swing.tree.DefaultTreeModel;

final class ConditionalBlockDeleteListener implements DeleteAllocationSetListener{
 private ReleaseAllocationConditionalBlockTreeNode blockTreeNode;
    private ReleaseAllocationSetContainerTreeNode containerNode;
    /**
     * The set given at construction; this is the object removed from the conditional-children
     * list, while the method argument is only used for the match test.
     */
    private ReleaseAllocationSet set;
    
    
    ConditionalBlockDeleteListener(final ReleaseAllocationSetContainerTreeNode containerNode, 
            final ReleaseAllocationConditionalBlockTreeNode blockTreeNode, 
            final ReleaseAllocationSet set) {
        this.containerNode = containerNode;
        this.blockTreeNode = blockTreeNode;
        this.set = set;

    }
    
     @Override
    public final void deleteAllocationSetSelected(ReleaseAllocationSet set) {
        // Every registered listener receives each deletion, and only the one whose container shows
        // an equal set acts; the others do nothing.
        if(set.equals(containerNode.getReleaseAllocationSet())) {
            containerNode._conditionalParent.getConditionalChildren().remove(this.set);
            DefaultTreeModel tm = (DefaultTreeModel) containerNode._parentTree.getModel();
            tm.removeNodeFromParent(containerNode);
            // Old value set and new value null mark this as a removal for listeners of this
            // property.
            containerNode._support.firePropertyChange("NEW_RELEASE_ALLOCATION_SET", set, null);
            containerNode._parentTree.repaint();
        }
    }
}
