/*
 * Routes command-panel button events to the owning SaveGeometryDialog: id 4 hides it and marks it
 * canceled, and id 8 saves and closes it.
 */
package hec.rss.wq.client.geometry;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class DialogButtonListener implements ButtonCmdPanelListener
{
	private SaveGeometryDialog dialog;

	DialogButtonListener(SaveGeometryDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public final void buttonCmdActionPerformed(ActionEvent event)
	{
		switch (event.getID())
		{
		// cancel button
		case 4:
			// close the window
			dialog.setVisible(false);
			dialog._canceled = true;
			break;

		// ok button
		case 8:

			dialog.saveAndCloseDialog();
			break;
		}
	}
}
