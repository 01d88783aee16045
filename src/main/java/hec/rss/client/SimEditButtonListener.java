/*
 * Handles the button panel of the simulation edit dialog. It records whether the dialog was
 * canceled and hides the dialog once the form is done.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class SimEditButtonListener implements ButtonCmdPanelListener {

    private RssSimEditDialog dialog;

    SimEditButtonListener(RssSimEditDialog dlg) {
        dialog = dlg;
    }

    public final void buttonCmdActionPerformed(ActionEvent evt) {
        switch (evt.getID()) {
            // Event id 4 marks the dialog as canceled and hides it without saving.
            case 4:
                dialog._canceled = true;
                dialog.setVisible(false);
                break;
            case 8:
                // For event id 8 the dialog is hidden only if saveForm succeeds. If it fails, the
                // dialog stays open so the user can correct the form.
                boolean result = dialog.saveForm();
                if (result) {
                    dialog._canceled = false;
                    dialog.setVisible(false);
                }
                break;
            default:
                break;
        }
    }
}
