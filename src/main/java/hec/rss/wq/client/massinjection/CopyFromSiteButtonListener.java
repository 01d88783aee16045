/*
 * Handles the OK and Cancel buttons of a CopyFromSiteDialog: OK keeps the site chosen in the
 * combo box, Cancel marks the dialog canceled; either way the dialog is hidden.
 */
package hec.rss.wq.client.massinjection;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class CopyFromSiteButtonListener implements ButtonCmdPanelListener
{
	// ButtonCmdPanel id of the OK button
	private static final int OK = 8;

	private final CopyFromSiteDialog _dialog;

	CopyFromSiteButtonListener(CopyFromSiteDialog dialog)
	{
		_dialog = dialog;
	}

	@Override
	public void buttonCmdActionPerformed(ActionEvent e)
	{
		_dialog._canceled = e.getID() != OK;
		_dialog.setVisible(false);
	}
}
