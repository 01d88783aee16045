/*
 * A window listener that offers to save changed compute options when the simulation edit dialog is
 * closing.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class SimEditWindowListener extends WindowAdapter {

    private RssSimEditDialog dialog;

    SimEditWindowListener(RssSimEditDialog dlg) {
        super();
        dialog = dlg;
    }

    public final void windowClosing(WindowEvent evt) {
        // An unmodified dialog is closed with no prompt.
        if (dialog.isModified()) {
            String msg = "Compute Options have changed. Save Changes?";
            int ret = JOptionPane.showConfirmDialog(dialog,
                    msg,
                    "Save Changes",
                    JOptionPane.YES_NO_OPTION);
            // Only NO skips the save. YES, or closing the prompt without an answer, calls
            // saveForm.
            if (ret == JOptionPane.NO_OPTION) {
                return;
            } else {
                dialog.saveForm();
            }
        }
    }
}
