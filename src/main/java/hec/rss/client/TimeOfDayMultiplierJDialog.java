/*
 * Edits the 24 hour-of-day release multipliers of a rule (the hour ending 0100 first) in a
 * one-column table. OK keeps the edited factors (getMultiplier); Cancel or closing the window
 * leaves them as they were.
 */
package hec.rss.client;

import hec.rss.model.TimeOfDayMultiplier;

import java.awt.Window;
import java.awt.event.WindowEvent;

import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class TimeOfDayMultiplierJDialog extends RmaJDialog
{
	boolean _canceled = true;
	final RmaJTable _table;
	private final TimeOfDayMultiplier _multiplier;

	public TimeOfDayMultiplierJDialog(Window owner, TimeOfDayMultiplier multiplier)
	{
		super(owner, "Hour of Day Multipliers", true);
		_multiplier = DayOfWeekMultiplierJDialog.copy(multiplier == null ? new TimeOfDayMultiplier() : multiplier);
		String[] hours = new String[24];
		for (int i = 0; i < hours.length; i++)
		{
			hours[i] = String.format("%02d00", i + 1);
		}
		_table = DayOfWeekMultiplierJDialog.buildTable(this, "Hour Ending", hours, _multiplier, () -> _canceled = false);
		addWindowListener(new TimeOfDayMultiplierDialogCloser(this));
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** the factors as edited (a copy of the ones given) */
	public TimeOfDayMultiplier getMultiplier()
	{
		return _multiplier;
	}

	/** Closing the window cancels. */
	void TimeOfDayMultiplierJDialog_WindowClosing(WindowEvent e)
	{
		_canceled = true;
		setVisible(false);
	}
}
