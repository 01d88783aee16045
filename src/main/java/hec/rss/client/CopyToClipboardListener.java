/*
 * Sends a button's action event to the exception dialog's copyToClipboardAction without looking at
 * the event itself.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyToClipboardListener implements ActionListener
{
	private ExceptionDialog dialog;
	
	CopyToClipboardListener(ExceptionDialog dlg)
	{ 
		dialog = dlg;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		dialog.copyToClipboardAction();
	}
}
