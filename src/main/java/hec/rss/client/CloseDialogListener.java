/*
 * Sends a button's action event to the exception dialog's closeDialogAction; the event itself is
 * never looked at.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener
{
	private ExceptionDialog dialog;
	
	CloseDialogListener(ExceptionDialog dlg)
	{ 
		dialog = dlg;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		dialog.closeDialogAction();
	}
}
