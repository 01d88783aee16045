/*
 * Forwards the close request to Dialog1_WindowClosing only when the event comes from the
 * NameRssAltDialog itself.
 */
package hec.rss.server;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class NameRssAltWindowListener extends WindowAdapter {
    NameRssAltWindowListener(NameRssAltDialog nameDialog) {
        dialog = nameDialog;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        Object obj = event.getSource();
        if (obj == dialog) dialog.Dialog1_WindowClosing(event);
    }

    private NameRssAltDialog dialog;
}
