/*
 * Handles the command buttons of a CapacityScheduleDialog by event ID. Case 4 hides the dialog
 * flagged as canceled. Case 8 hides it flagged as not canceled, but only if isValidForm passes.
 * Any other ID is ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class CapacityScheduleButtonListener
    implements ButtonCmdPanelListener
{
	private CapacityScheduleDialog _capacityScheduleDialog;


	CapacityScheduleButtonListener(
		CapacityScheduleDialog adaptee)
	{
		_capacityScheduleDialog = adaptee;
	}

	public final void buttonCmdActionPerformed(
		ActionEvent e)
	{
        int button = e.getID();
        switch (button)
        {
            // cancel button
            case 4:
            {
                _capacityScheduleDialog._canceled = true;
                _capacityScheduleDialog.setVisible(false);
                break;
            }
            // ok button
            case 8:
            {
                // A failed validation leaves the dialog open and _canceled unchanged, so the user
                // can correct the form and try again.
                if (_capacityScheduleDialog.isValidForm())
                {
                    _capacityScheduleDialog._canceled = false;
                    _capacityScheduleDialog.setVisible(false);
                }
                break;
            }
        }
	}
}
