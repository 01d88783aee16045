/*
 * Runnable that opens an application-modal OkCancelDialog owned by a new frame, with null as its
 * second argument, and ends the program when the dialog closes.
 */
package hec.rss.wq.ui;

import java.awt.Dialog;

import javax.swing.JFrame;

final class OkCancelDialogLauncher implements Runnable 
{
	// Constructor
	OkCancelDialogLauncher()
	{
		
	}
	
	@Override
	public final void run()
	{
		OkCancelDialog OkCancelDialog = new OkCancelDialog
		(	new JFrame(), null, Dialog.ModalityType.APPLICATION_MODAL 
		);
		
		OkCancelDialog.addWindowListener(new ExitWindowListener());
		OkCancelDialog.setVisible(true);
    }
	
}
