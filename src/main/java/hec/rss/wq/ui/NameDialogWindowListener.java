/*
 * Window listener that passes a closing event to its NameDialog's dialogWindowClosing handler.
 */
package hec.rss.wq.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class is a model for implementing a <b>WindowListener</b> for the <b>NameDialog</b> class.
 *
 */
final class NameDialogWindowListener extends WindowAdapter {
	
	private NameDialog dialog;
 
    /**
     * Creates a <b>NameDialogWindowListener</b> object.
     */
    NameDialogWindowListener(NameDialog dialog) {

		this.dialog = dialog;

    }
    
    // Invoked when a window is in the process of being closed.
    @Override
    public final void windowClosing(WindowEvent event) {
		
		Object eventSrc = event.getSource();
		
		// Closing events from any window other than the dialog itself are ignored.
		if (eventSrc == dialog) dialog.dialogWindowClosing(event);
        
    }
    
}
