/*
 * Supplies the release allocation panel with a tree containing one op controller node for the
 * selected release allocation set. It also supplies the active operation set of the dialog's op
 * controller. The dialog is reached through the item listener that created this provider, so the
 * controller is read fresh on each call. Listener registration is accepted but ignored, so this
 * provider never notifies the panel of later changes.
 */
package hec.rss.client;

import hec.rss.client.releaseAllocation.ReleaseAllocationJTree;
import hec.rss.model.OpSet;
import hec.rss.model.ReleaseAllocationSet;

import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

/**
 * Data provider for release allocation item listener.
 */
final class ReleaseAllocationDataProvider implements ReleaseAllocationPanelDataProvider {

    /**
     * The selected item.
     */
    private Object selectedItem;
    
    /**
     * The item listener for release allocations.
     */
    private ReleaseAllocationItemListener itemListener;
    
    /**
     * Constructor.
     * 
     * @param listener the item listener for release allocations.
     * @param item the selected item.
     */
    ReleaseAllocationDataProvider(ReleaseAllocationItemListener listener, Object item) {
        this.itemListener = listener;
        this.selectedItem = item;
    }

    /**
     * Returns a single op controller node for the selected release allocation set.
     * {@inheritDoc}
     */
    @Override
    public final List< ? extends MutableTreeNode> getReleaseAllocationNodes(
            ReleaseAllocationJTree ratree) {
        // A new node is built on every call, so repeated calls return distinct node objects. The
        // selected item is cast to ReleaseAllocationSet here, and an item of any other type raises
        // ClassCastException.
        return Collections.singletonList(
                new OpControllerTreeNode(ratree, null,
                        (ReleaseAllocationSet) this.selectedItem,
                        this.itemListener.releaseAllocationDialog.mOpController));
    }

    /**
     * No action. Required by ReleaseAllocationPanelDataProvider.
     * {@inheritDoc}
     */
    @Override
    public final void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    /**
     * No action. Required by ReleaseAllocationPanelDataProvider.
     * {@inheritDoc}
     */
    @Override
    public final void removePropertyChangeListener(PropertyChangeListener listener) {
    }
    
    /**
     * Returns the active operation set.
     */
    @Override
    public final OpSet getOpSet() {
        // This is read at call time, so it reflects whichever op set is active at that moment, not
        // when the allocation set was selected.
        return this.itemListener.releaseAllocationDialog.mOpController.getElementOp().getActiveOpSet();
    }
}
