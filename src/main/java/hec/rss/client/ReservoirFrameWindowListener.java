/*
 * Window listener that passes a closing event on to ReservoirJFrame's own closing handler, but
 * only for the frame it was built with.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The listener for the window close event. Forwards the closing
 * of the frame to the frame's own close handler.
 *
 */
final class ReservoirFrameWindowListener extends WindowAdapter {
    private ReservoirJFrame frame;
    
    ReservoirFrameWindowListener(ReservoirJFrame frame){
        super();
        this.frame = frame;
    }
    
    @Override
    public final void windowClosing(WindowEvent e){        
        Object source = e.getSource();
        // Closing events from any other window are ignored, because the identity check requires
        // the event source to be this exact frame.
        if(source == frame){
            frame.ReservoirJFrame_WindowClosing(e);
        } 
    } 
}
