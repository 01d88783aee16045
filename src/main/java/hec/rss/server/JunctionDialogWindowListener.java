/*
 * Turns the window-close request of a JunctionDialog into handleCancelAction, so closing the
 * window matches a cancel.
 */
package hec.rss.server;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class JunctionDialogWindowListener extends WindowAdapter {
    JunctionDialogWindowListener(JunctionDialog junctionDialog) {
        dialog = junctionDialog;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        dialog.handleCancelAction();
    }

    private JunctionDialog dialog;
}
