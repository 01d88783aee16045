/*
 * Window listener that passes a closing event on to ReservoirSystemJDialog's closing handler, but
 * only for the dialog it was built with.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The listener for the window close event. Forwards the closing
 * of the dialog to the dialog's own close handler.
 *
 */
final class ReservoirSystemDialogWindowListener extends WindowAdapter {
    private ReservoirSystemJDialog dlg;
    
    ReservoirSystemDialogWindowListener(ReservoirSystemJDialog dlg){
        super();
        this.dlg = dlg;
    }
    
    @Override
    public final void windowClosing(WindowEvent e){        
        Object source = e.getSource();
        // Only the dialog given at construction triggers the handler; the event itself is not
        // passed on.
        if(source == dlg){
            dlg.ReservoirSystemJDialog_WindowClosing();
        } 
    } 
}
