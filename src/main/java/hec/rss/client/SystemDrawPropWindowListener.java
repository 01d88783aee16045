/*
 * A window listener that passes window-closing events to the system draw properties dialog's own
 * closing handler.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SystemDrawPropWindowListener extends WindowAdapter {

    private RssSystemDrawPropDlg dialog;

    SystemDrawPropWindowListener(RssSystemDrawPropDlg dlg) {
        super();
        dialog = dlg;
    }

    public final void windowClosing(WindowEvent event) {
        Object source = event.getSource();
        // Only events whose source is this listener's dialog are passed on.
        if (source == dialog) {
            dialog.Dialog1_WindowClosing(event);
        }
    }
}
