/*
 * Card of the decision interval panel for a weekly schedule: a table of decision times (hhmm), one
 * column per day of the week; each row is one decision of each day and must be filled entirely.
 */
package hec.rss.client;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import rma.swing.RmaJTable;

class WeeklySchedulePanel extends JPanel
{
	private final DecisionIntervalPanel _decisionPanel;
	final RmaJTable _scheduleTable;

	WeeklySchedulePanel(DecisionIntervalPanel decisionPanel)
	{
		super(new BorderLayout());
		_decisionPanel = decisionPanel;
		_scheduleTable = new RmaJTable(this, DayOfWeekMultiplierJDialog.DAYS);
		add(_scheduleTable.getScrollPane(), BorderLayout.CENTER);
		fillForm();
	}

	/** Shows the schedule's rows, and one empty row to add to. */
	void fillForm()
	{
		while (_scheduleTable.getRowCount() > 0)
		{
			_scheduleTable.deleteRow(0);
		}
		for (int[] row : _decisionPanel._decisionSch.getWeeklyTimes())
		{
			Vector<Object> cells = new Vector<>();
			for (int minutes : row)
			{
				cells.add(String.format("%02d%02d", minutes / 60, minutes % 60));
			}
			_scheduleTable.appendRow(cells);
		}
		Vector<Object> empty = new Vector<>();
		empty.setSize(7);
		_scheduleTable.appendRow(empty);
	}

	/** Minutes after midnight of an hhmm entry; -1 for an empty cell, -2 for one not a time. */
	private static int minutes(Object cell)
	{
		String text = cell == null ? "" : cell.toString().trim();
		if (text.isEmpty())
		{
			return -1;
		}
		if (!text.matches("\\d{1,2}:?\\d{2}"))
		{
			return -2;
		}
		text = text.replace(":", "");
		int hour = Integer.parseInt(text.substring(0, text.length() - 2));
		int minute = Integer.parseInt(text.substring(text.length() - 2));
		return hour > 24 || minute > 59 || hour * 60 + minute > 1440 ? -2 : hour * 60 + minute;
	}

	/** The rows entered; null when a row is filled only partly or holds a cell that is not a time. */
	private List<int[]> readRows()
	{
		_scheduleTable.commitEdit(true);
		List<int[]> rows = new ArrayList<>();
		for (int r = 0; r < _scheduleTable.getRowCount(); r++)
		{
			int[] row = new int[7];
			int filled = 0;
			for (int d = 0; d < 7; d++)
			{
				row[d] = minutes(_scheduleTable.getValueAt(r, d));
				if (row[d] == -2)
				{
					return null;
				}
				filled += row[d] >= 0 ? 1 : 0;
			}
			if (filled == 7)
			{
				rows.add(row);
			}
			else if (filled > 0)
			{
				return null;
			}
		}
		return rows;
	}

	boolean validateForm()
	{
		return readRows() != null;
	}

	void saveForm()
	{
		List<int[]> rows = readRows();
		if (rows != null)
		{
			_decisionPanel._decisionSch.setWeeklyTimes(rows.toArray(new int[0][]));
		}
	}
}
