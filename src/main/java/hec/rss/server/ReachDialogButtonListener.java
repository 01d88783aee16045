/*
 * Maps command-panel button events to ReachDlg actions by event ID.
 */
package hec.rss.server;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class ReachDialogButtonListener implements ButtonCmdPanelListener {
    ReachDialogButtonListener(ReachDlg reachDlg) {
        dlg = reachDlg;
    }

    @Override
    public final void buttonCmdActionPerformed(ActionEvent event) {
        // ID 2 runs apply, 4 runs cancel and 8 runs OK; every other ID is ignored.
        switch (event.getID()) {
        case 2:
            dlg.buttonApplyAction();
            break;

        case 4:
            dlg.buttonCancelAction();
            break;

        case 8:
            dlg.buttonOkAction();
            break;

        default:
            break;
        }
    }

    private ReachDlg dlg;
}
