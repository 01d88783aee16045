/*
 * Passes window-closing events to the DayOfWeekMultiplierJDialog's own closing handler, but only
 * when the event's source is that dialog itself; events from any other window are ignored.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DayOfWeekMultiplierCloseListener
    extends WindowAdapter 
{
    private DayOfWeekMultiplierJDialog adaptee;
    DayOfWeekMultiplierCloseListener(DayOfWeekMultiplierJDialog adaptee) {
        this.adaptee = adaptee;
    }
    /// Setup for close listener when in application
    public final void windowClosing(
            WindowEvent e) {
        if (e.getSource()==adaptee) {
            adaptee.DayOfWeekMultiplierJDialog_WindowClosing(e);
        }
    }
}
