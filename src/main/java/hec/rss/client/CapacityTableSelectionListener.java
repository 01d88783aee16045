/*
 * On every selection change, including intermediate adjusting events, enables the delete,
 * duplicate and edit buttons if at least one capacity table row is selected and disables them if
 * none is.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class CapacityTableSelectionListener
    implements ListSelectionListener
{
	private CapacitySchedulePanel _capacitySchedulePanel;


	CapacityTableSelectionListener(
		CapacitySchedulePanel adaptee)
	{
		_capacitySchedulePanel = adaptee;
	}

	public final void valueChanged(
		ListSelectionEvent e)
	{
		int selectedRowCount = _capacitySchedulePanel._capacityTable.getSelectedRowCount();
		boolean enabled = (selectedRowCount > 0);
		_capacitySchedulePanel._delButton.setEnabled(enabled);
		_capacitySchedulePanel._dupButton.setEnabled(enabled);
		_capacitySchedulePanel._editButton.setEnabled(enabled);
	}
}
