/*
 * Handles button presses for MissingCrossSectionFileDialog by setting the dialog's _canceled flag
 * and hiding it, so a caller can read the outcome once it closes.
 */
package hec.rss.wq.client.geometry;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class MissingCrossSectionButtonListener
    implements ButtonCmdPanelListener
{
    private MissingCrossSectionFileDialog dialog;

    MissingCrossSectionButtonListener(
        MissingCrossSectionFileDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void buttonCmdActionPerformed(ActionEvent ae)
    {
    	switch(ae.getID())
    	{
    		// cancel
    		case 4:
                dialog._canceled = true;
                dialog.setVisible(false);
                break;
    		// ok
    		case 8:
                // When validForm fails, the dialog stays open and _canceled keeps its previous
                // value.
                if (dialog.validForm())
                {
                    dialog._canceled = false;
                    dialog.setVisible(false);
                    return;
                }
                break;
    		default:
    	}
    }
}
