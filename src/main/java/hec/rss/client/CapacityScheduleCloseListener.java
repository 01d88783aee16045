/*
 * Flags the CapacityScheduleDialog as canceled when its window begins closing; it does nothing
 * else to the dialog.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CapacityScheduleCloseListener
    extends WindowAdapter
{
	private CapacityScheduleDialog _capacityScheduleDialog;


	CapacityScheduleCloseListener(
		CapacityScheduleDialog adaptee)
	{
		_capacityScheduleDialog = adaptee;
	}

	public final void windowClosing(
		WindowEvent e)
	{
		_capacityScheduleDialog._canceled = true;
	}
}
