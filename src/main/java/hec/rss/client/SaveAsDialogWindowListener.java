/*
 * Routes the window-close request of an AbstractAlternativeEditor.SaveAsDialog to the dialog's
 * cancelWindow, so closing the window acts like cancelling it.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SaveAsDialogWindowListener extends WindowAdapter {

    private AbstractAlternativeEditor.SaveAsDialog dialog = null;

    SaveAsDialogWindowListener(AbstractAlternativeEditor.SaveAsDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent E) {
        dialog.cancelWindow();
    }
}
