/*
 * Maps the dialog's button panel event ids to its OK, Apply and Cancel handlers, and passes the
 * event along to each.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * A listener for the button panel on the RssSystemDrawPropDlg
 */
final class SystemDrawPropButtonListener implements ButtonCmdPanelListener {

    private RssSystemDrawPropDlg dialog;

    SystemDrawPropButtonListener(RssSystemDrawPropDlg dlg) {
        dialog = dlg;
    }

    public final void buttonCmdActionPerformed(ActionEvent e) {
        int id = e.getID();
        if (id == 8) {
            dialog.okButtonAction(e);
        } else if (id == 2) {
            dialog.applyButtonAction(e);
        } else if (id == 4) {
            // Ids other than 8, 2 and 4 do nothing.
            dialog.cancelButtonAction(e);
        }
    }
}
