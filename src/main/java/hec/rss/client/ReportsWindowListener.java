/*
 * A window listener that runs the reports frame's close command when that frame is closing.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ReportsWindowListener extends WindowAdapter {

    private RssReportsJFrame _frame;

    ReportsWindowListener(RssReportsJFrame frame) {
        super();
        _frame = frame;
    }

    public final void windowClosing(WindowEvent evt) {
        Object source = evt.getSource();
        // The close command runs only for events from the frame this listener was built with.
        if (source == _frame) {
            _frame.CloseCmd_Action();
        }
    }
}
