/*
 * Edits a seasonal record: a table of dates ("ddMMM") and values that repeats every year. OK keeps
 * the edited record (getSeasonalRecord); Cancel or closing the window leaves it as it was.
 */
package hec.rss.client;

import hec.model.SeasonalPairedValues;
import hec.model.SeasonalRecord;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class SeasonalRecordJDialog extends RmaJDialog
{
	boolean _canceled = true;
	final RmaJTable _table;
	private SeasonalRecord _record;

	public SeasonalRecordJDialog(Window owner, String title, String valueLabel, SeasonalRecord record)
	{
		super(owner, title, true);
		_record = record;
		_table = new RmaJTable(this, new String[] {"Date (ddMMM)", valueLabel});
		fillTable(_table, record);
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(e -> {
			if (e.getID() == 8)
			{
				_record = readTable(_table);
				_canceled = false;
			}
			setVisible(false);
		});
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(_table.getScrollPane(), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		addWindowListener(new SeasonalRecordCloseListener(this));
		setSize(300, 360);
		setLocation();
	}

	/** Shows the record's dates and values in the table (date and value columns 0 and 1). */
	static void fillTable(RmaJTable table, SeasonalRecord record)
	{
		int[] times = record == null ? new int[0] : record.getTimeArray();
		double[] values = record == null ? new double[0] : record.getDataArray();
		for (int i = 0; i < Math.min(times.length, values.length); i++)
		{
			Vector<Object> row = new Vector<>();
			row.add(SeasonalPairedValues.dateOfMinute(times[i]));
			row.add(values[i]);
			table.appendRow(row);
		}
		Vector<Object> empty = new Vector<>();
		empty.setSize(2);
		table.appendRow(empty);
	}

	/** The rows of the table with a date and a value, in date order, as a seasonal record. */
	static SeasonalRecord readTable(RmaJTable table)
	{
		table.commitEdit(true);
		TreeMap<Integer, Double> points = new TreeMap<>();
		for (int r = 0; r < table.getRowCount(); r++)
		{
			Object date = table.getValueAt(r, 0);
			double value = RMAIO.parseDouble(table.getValueAt(r, 1), Double.NaN);
			if (date != null && !date.toString().trim().isEmpty() && !Double.isNaN(value))
			{
				points.put(SeasonalPairedValues.minuteOfDate(date.toString()), value);
			}
		}
		SeasonalRecord record = new SeasonalRecord();
		record.setArrays(points.keySet().stream().mapToInt(Integer::intValue).toArray(),
			points.values().stream().mapToDouble(Double::doubleValue).toArray());
		return record;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** the record as edited (a new record after OK) */
	public SeasonalRecord getSeasonalRecord()
	{
		return _record;
	}

	/** Closing the window cancels. */
	void SeasonalRecordJDialog_WindowClosing(WindowEvent e)
	{
		_canceled = true;
		setVisible(false);
	}
}
