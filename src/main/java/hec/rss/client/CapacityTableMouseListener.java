package hec.rss.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Starts the edit action for a capacity table row when it is double-clicked; all other click
 * counts are ignored.
 */
final class CapacityTableMouseListener
    extends MouseAdapter
{
	private CapacitySchedulePanel _capacitySchedulePanel;


	CapacityTableMouseListener(
		CapacitySchedulePanel adaptee)
	{
		_capacitySchedulePanel = adaptee;
	}

	public final void mouseClicked(
		MouseEvent e)
	{
		if (e.getClickCount() != 2)
		{
			return;
		}

		// double click
		int row =  _capacitySchedulePanel._capacityTable.rowAtPoint(e.getPoint());
		// rowAtPoint gives -1 when the click hits no row, such as below the last one, so that
		// double-click does nothing.
		if (row == -1)
		{
			return;
		}
		_capacitySchedulePanel.editEntryAction(row);
	}
}
