/*
 * Makes closing the ReachDlg window run buttonCancelAction, the same path as cancel.
 */
package hec.rss.server;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ReachDialogWindowListener extends WindowAdapter {
    ReachDialogWindowListener(ReachDlg reachDlg) {
        dlg = reachDlg;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        dlg.buttonCancelAction();
    }

    private ReachDlg dlg;
}
