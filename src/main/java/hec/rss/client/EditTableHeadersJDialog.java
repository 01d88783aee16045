/*
 * Edits the column heads of a rule's seasonal table: one row per season, column 0 its start date
 * ("ddMMM"). Without seasonal variation the dates column is locked and the table is one season,
 * starting 01JAN. OK keeps the edit (getTimes, isSeasonal); Cancel or closing leaves it.
 */
package hec.rss.client;

import hec.model.SeasonalPairedValues;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class EditTableHeadersJDialog extends RmaJDialog
{
	final RmaJTable _seasonalTable;
	final JCheckBox _jSeasonalVariationCheck = new JCheckBox("Seasonal Variation");
	boolean _canceled = true;
	private int[] _times;

	/** times: the seasons' start times in minutes of the year */
	public EditTableHeadersJDialog(Window owner, int[] times, boolean seasonal)
	{
		super(owner, "Edit Table Headers", true);
		_seasonalTable = new RmaJTable(this, new String[] {"Season Start (ddMMM)"});
		for (int time : times)
		{
			Vector<Object> row = new Vector<>();
			row.add(SeasonalPairedValues.dateOfMinute(time));
			_seasonalTable.appendRow(row);
		}
		_jSeasonalVariationCheck.setSelected(seasonal);
		_seasonalTable.setColumnEnabled(seasonal, 0);
		_jSeasonalVariationCheck.addItemListener(new EditTableHeadersItemListener(this));
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(e -> {
			if (e.getID() == 8)
			{
				_seasonalTable.commitEdit(true);
				_times = readTimes();
				_canceled = false;
			}
			setVisible(false);
		});
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(_jSeasonalVariationCheck, BorderLayout.NORTH);
		panel.add(_seasonalTable.getScrollPane(), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		addWindowListener(new EditTableHeadersWindowListener(this));
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setSize(280, 320);
		setLocation();
	}

	/** The dates of the table, sorted and without repeats; 01JAN alone without seasonal variation. */
	private int[] readTimes()
	{
		TreeSet<Integer> times = new TreeSet<>();
		if (_jSeasonalVariationCheck.isSelected())
		{
			for (int r = 0; r < _seasonalTable.getRowCount(); r++)
			{
				Object date = _seasonalTable.getValueAt(r, 0);
				if (date != null && !date.toString().trim().isEmpty())
				{
					times.add(SeasonalPairedValues.minuteOfDate(date.toString()));
				}
			}
		}
		if (times.isEmpty())
		{
			times.add(0);
		}
		return times.stream().mapToInt(Integer::intValue).toArray();
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** the seasons' start times as edited, in minutes of the year */
	public int[] getTimes()
	{
		return _times == null ? null : Arrays.copyOf(_times, _times.length);
	}

	public boolean isSeasonal()
	{
		return _jSeasonalVariationCheck.isSelected();
	}
}
