/*
 * Handles OK and Cancel for an IndependentVariableDialog by setting its _canceled flag and hiding
 * it. The flag then records which button closed the dialog.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class IndependentVariableButtonListener implements ButtonCmdPanelListener
{
	private IndependentVariableDialog dialog;

    IndependentVariableButtonListener( IndependentVariableDialog dialog )
    {
        this.dialog = dialog;
    }

    @Override
    public final void buttonCmdActionPerformed( ActionEvent e )
    {
        switch ( e.getID() )
        {
            // OK button
            case 8:
            {
                // If validation fails, the dialog stays open and _canceled is left unchanged.
                if(dialog.isValidDialog())
                {
                    dialog._canceled = false;
                    if(dialog._extraPanel != null)
                    {
                        // The optional extra panel saves only on a valid OK, and it saves before
                        // the dialog is hidden.
                        dialog._extraPanel.save();
                    }
                    dialog.setVisible( false );
                }
                return;
            }
            // Cancel button
            case 4:
            {
                dialog._canceled = true;
                dialog.setVisible( false );
                break;
            }
        }
    }
}
