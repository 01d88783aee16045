/*
 * Window listener that passes a window-closing request on an OkCancelDialog to the dialog's
 * closeDialog method, so the dialog alone decides how to close.
 */
package hec.rss.wq.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class is a model for implementing a <b>WindowListener</b> for the <b>OkCancelDialog</b> class.
 *
 */
final class OkCancelWindowListener extends WindowAdapter 
{

	private OkCancelDialog dialog;
 
    // Constructor
    OkCancelWindowListener(OkCancelDialog dialog) 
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
