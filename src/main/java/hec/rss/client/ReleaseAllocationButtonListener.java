/*
 * Dispatches the release allocation dialog's Apply, Cancel and OK buttons to the dialog's matching
 * handler methods. All of the actual work happens in the dialog.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Button command listener for release allocation dialog.
 */
final class ReleaseAllocationButtonListener implements ButtonCmdPanelListener {

    /**
     * The release allocation dialog.
     */
    private ReleaseAllocationSetDialog releaseAllocationDialog;
    
    /**
     * Constructor.
     *
     * @param dialog the release allocation dialog.
     */
    ReleaseAllocationButtonListener(ReleaseAllocationSetDialog dialog) {
        this.releaseAllocationDialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void buttonCmdActionPerformed(ActionEvent ae) {
        // The event ID holds the button code rather than an AWT event type. Any code other than 2,
        // 4 or 8 falls to the empty default and is ignored.
        switch (ae.getID()) {
        case 2: // Apply
            this.releaseAllocationDialog.buttonApplyActionPerformed();
            break;
        case 4: // Cancel
            this.releaseAllocationDialog.buttonCancelActionPerformed();
            break;
        case 8: // OK
            this.releaseAllocationDialog.buttonOkActionPerformed();
            break;
        default:
        }
    }

}
