/*
 * Sends a button's action event to the exception dialog's showDetailsAction; the event's contents
 * are not used.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowDetailsListener implements ActionListener
{
	private ExceptionDialog dialog;
	
	ShowDetailsListener(ExceptionDialog dlg)
	{ 
		dialog = dlg;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		dialog.showDetailsAction();
	}
}
