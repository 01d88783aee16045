/*
 * Records the user's choice on a UseExistingReleaseAllocationDlg: event ID 4 marks it canceled, ID
 * 8 clears that flag, and both dispose of the dialog.
 */
package hec.rss.client.releaseAllocation;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class UseExistingReleaseAllocationCmdListener implements ButtonCmdPanelListener
{
	private UseExistingReleaseAllocationDlg dialog;

	UseExistingReleaseAllocationCmdListener(UseExistingReleaseAllocationDlg dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void buttonCmdActionPerformed(ActionEvent e)
	{
		// Any other event ID leaves the flag and visibility unchanged.
		switch (e.getID())
		{
		case 4:
			dialog._canceled = true;
			dialog.dispose();
			break;
		case 8:
			dialog._canceled = false;
			dialog.dispose();
			break;
		}
	}
}
