/*
 * Handles the extract failures dialog's command buttons. Settings are saved on every press; then
 * id 8 hides the dialog as accepted and id 4 hides it as canceled.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class ExtractFailuresButtonListener implements ButtonCmdPanelListener
{
	private ExtractFailuresDialog dialog;
	
	ExtractFailuresButtonListener(ExtractFailuresDialog d)
	{
		dialog = d;
	}
	
	@Override
	public final void buttonCmdActionPerformed(ActionEvent e)
    {
          dialog.saveShowExtractDialog();

          // Any other id leaves the dialog visible and _canceled unchanged, although the settings
          // have already been saved.
          switch(e.getID())
          {
              case 8:
                  dialog._canceled = false;
                  dialog.setVisible(false);
                  return;

              case 4:
                  dialog._canceled = true;
                  dialog.setVisible(false);
                  break;
          }
     }
}
