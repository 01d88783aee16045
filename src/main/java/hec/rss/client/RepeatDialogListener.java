/*
 * Forwards every action event to the CapacityScheduleDialog's displayRepeatDialog, ignoring what
 * the event carries.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RepeatDialogListener
    implements ActionListener
{
	private CapacityScheduleDialog _capacityScheduleJDialog;


	RepeatDialogListener(
		CapacityScheduleDialog adaptee)
	{
		_capacityScheduleJDialog = adaptee;
	}

    public final void actionPerformed(
	    ActionEvent e)
    {
	    _capacityScheduleJDialog.displayRepeatDialog();
    }
}
