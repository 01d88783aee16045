/*
 * Runnable that opens an application-modal OkApplyCancelDialog, owned by a new frame and holding
 * an empty panel, and ends the program when the dialog is closed.
 */
package hec.rss.wq.ui;

import java.awt.Dialog;

import javax.swing.JFrame;
import javax.swing.JPanel;

final class OkApplyCancelDialogLauncher implements Runnable 
{
	// Constructor
	OkApplyCancelDialogLauncher()
	{
		
	}
	
	@Override
	public final void run()
	{
		OkApplyCancelDialog OkApplyCancelDialog = new OkApplyCancelDialog
		(	new JFrame(), new JPanel(), Dialog.ModalityType.APPLICATION_MODAL
		);
		
		OkApplyCancelDialog.addWindowListener(new ExitOnCloseListener());
		// Because the dialog is modal, this call blocks until the dialog is hidden.
		OkApplyCancelDialog.setVisible(true);
    }
	
}
