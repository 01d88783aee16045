/*
 * Closes the power generation dialog from its command buttons and records whether it was canceled.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class PowerGenerationButtonListener implements ButtonCmdPanelListener {
    private PowerGenerationDialog dialog;

    PowerGenerationButtonListener(PowerGenerationDialog dialog) {
        this.dialog = dialog;
    }

    public final void buttonCmdActionPerformed(ActionEvent event) {
        switch(event.getID()) {
            case 4:
                // Id 4 only closes. The canceled flag is set after the close call returns.
                this.dialog.closeDialog();
                this.dialog.m_canceled = true;
                break;
            case 8:
                // Id 8 saves and closes, then clears the flag. Other ids do nothing.
                this.dialog.saveAndCloseDialog();
                this.dialog.m_canceled = false;
                break;
            default:
        }
    }
}
