/*
 * Window listener that routes a window-closing request on an OkApplyCancelDialog to the dialog's
 * closeDialog method, passing the event along, so the dialog alone decides how to close.
 */
package hec.rss.wq.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class is a model for implementing the WindowAdapter that closes the <b>OkApplyCancelDialog</b>.
 */
final class OkApplyCancelWindowListener extends WindowAdapter 
{

	private OkApplyCancelDialog dialog;
 
    // Constructor
    OkApplyCancelWindowListener(OkApplyCancelDialog dialog) 
	{
		
		this.dialog = dialog;
		
    }

    // Invoked when a window is in the process of being closed.
    @Override
    public final void windowClosing(WindowEvent event) 
	{
		
		dialog.closeDialog(event);
		
    }
	
}
