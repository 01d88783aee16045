/*
 * Window listener that passes a closing request on to the SeasonalRecordJDialog it was built with.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SeasonalRecordCloseListener extends WindowAdapter{
    private SeasonalRecordJDialog dialog;

    SeasonalRecordCloseListener(SeasonalRecordJDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        // Events from other windows are ignored, so only this listener's own dialog is notified.
        if(e.getSource()==dialog)
            dialog.SeasonalRecordJDialog_WindowClosing(e);
    }
}
