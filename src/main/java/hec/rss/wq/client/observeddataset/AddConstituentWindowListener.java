/*
 * Forwards a close request on the window it is registered on to the dialog's editorClosing, so
 * closing the window runs the dialog's own close handling.
 */
package hec.rss.wq.client.observeddataset;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Responds to users closing the Add Constituents dialog.
 */
final class AddConstituentWindowListener extends WindowAdapter {
    private AddConstituentDialog dialog;

    AddConstituentWindowListener(AddConstituentDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        dialog.editorClosing();
    }
}
