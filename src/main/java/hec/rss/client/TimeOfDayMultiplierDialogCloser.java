/*
 * Window listener that hands a closing request to the TimeOfDayMultiplierJDialog it was built
 * with.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class TimeOfDayMultiplierDialogCloser extends WindowAdapter{
    private TimeOfDayMultiplierJDialog dialog;

    TimeOfDayMultiplierDialogCloser(TimeOfDayMultiplierJDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        // Closing events from any other window are ignored, so this listener acts only for its own
        // dialog.
        if(e.getSource()==dialog)
            dialog.TimeOfDayMultiplierJDialog_WindowClosing(e);
    }

}
