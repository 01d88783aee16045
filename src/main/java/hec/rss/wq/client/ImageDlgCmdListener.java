/*
 * Handles the dialog's button panel by hiding the ImageDlg when the event id is 8 and ignoring
 * every other id; hiding keeps the dialog so it can be shown again.
 */
package hec.rss.wq.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Handles button events.
 */
final class ImageDlgCmdListener
	implements ButtonCmdPanelListener
{
	private ImageDlg _dlg;
	
	/**
	 * Constructor
	 * @param dlg
	 */
	ImageDlgCmdListener(ImageDlg dlg)
	{
		_dlg = dlg;
	}

	/**
	 * Handle the button event; the close command hides the dialog.
	 */
	@Override
	public final void buttonCmdActionPerformed(ActionEvent evt)
	{
		switch(evt.getID())
		{
			case 8:
			{
				_dlg.setVisible( false );
				break;
			}
		}
	}
}
