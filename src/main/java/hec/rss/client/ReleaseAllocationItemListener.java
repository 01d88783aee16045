/*
 * When a release allocation set is selected, wraps it in a new data provider and hands that
 * provider to the dialog's release allocation panel.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener for release allocation.
 */
final class ReleaseAllocationItemListener implements ItemListener {

    /**
     * The release allocation dialog.
     */
    final ReleaseAllocationSetDialog releaseAllocationDialog;
    
    /**
     * Constructor.
     * 
     * @param dialog the release allocation dialog.
     */
    ReleaseAllocationItemListener(ReleaseAllocationSetDialog dialog) {
        this.releaseAllocationDialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void itemStateChanged(ItemEvent iEvt) {
        // DESELECTED events are ignored, so the panel gets one new provider per selection change.
        if (iEvt.getStateChange() == ItemEvent.SELECTED) {
            Object selectedItem = iEvt.getItem();
            // The provider keeps this listener so it can reach the dialog's op controller each
            // time it is queried.
            ReleaseAllocationPanelDataProvider rapdp = new ReleaseAllocationDataProvider(this, selectedItem);
            this.releaseAllocationDialog.mReleaseAllocationPanel.setReleaseAllctionDataProvider(rapdp);
        }
    }
}
