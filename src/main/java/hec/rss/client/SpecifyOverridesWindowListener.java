/*
 * A window listener that routes the window-closing event of the override dialog to the dialog's
 * own close handling.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SpecifyOverridesWindowListener extends WindowAdapter {

    private RssSpecifyOverridesDialog dialog;

    SpecifyOverridesWindowListener(RssSpecifyOverridesDialog dlg) {
        super();
        dialog = dlg;
    }

    public final void windowClosing(WindowEvent evt) {
        dialog.closeDialog();
    }
}
