/*
 * Picks the start dates ("ddMMM") of the seasons of a seasonal table, such as the seasons of a
 * generation pattern, with an interpolation choice between seasons that callers may hide. Dates
 * come and go as minutes (a day number of the year 1900 times 1440); OK keeps the dates typed, in
 * date order, each once.
 */
package hec.rss.client;

import hec.heclib.util.HecTime;

import java.awt.BorderLayout;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class SeasonalVariationJDialog extends RmaJDialog
{
	boolean _canceled = true;
	final RmaJTable _table = new RmaJTable(this, new String[] {"Season Start (ddMMM)"});
	final RmaJComboBox<String> _interpCombo = new RmaJComboBox<>(new String[] {"Step", "Linear"});
	private final JPanel _interpPanel = new JPanel();
	private int[] _dateTimes = new int[0];

	public SeasonalVariationJDialog(PowerGenerationDialog owner, boolean modal)
	{
		super(owner, "Seasons", modal);
		_interpPanel.add(new JLabel("Between Seasons:"));
		_interpPanel.add(_interpCombo);
		ButtonCmdPanel buttons = new ButtonCmdPanel(8 | 4);
		buttons.addCmdPanelListener(e -> {
			if (e.getID() == 8)
			{
				if (!readTable())
				{
					return;
				}
				_canceled = false;
			}
			setVisible(false);
		});
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(_interpPanel, BorderLayout.NORTH);
		content.add(_table.getScrollPane(), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(260, 340);
		setLocation();
	}

	/** Shows the season starts (minutes); null for none. */
	public void fillForm(int[] minutes)
	{
		_table.deleteCells();
		for (int i = 0; minutes != null && i < minutes.length; i++)
		{
			Vector<Object> row = new Vector<>();
			row.add(HecTime.juldat(minutes[i] / 1440, 4).substring(0, 5));
			_table.appendRow(row);
		}
		Vector<Object> empty = new Vector<>();
		empty.setSize(1);
		_table.appendRow(empty);
	}

	public void setInterpolationVisible(boolean visible)
	{
		_interpPanel.setVisible(visible);
	}

	/** Reads the dates; false (with a message) when one cannot be read. */
	private boolean readTable()
	{
		_table.commitEdit(true);
		TreeSet<Integer> dates = new TreeSet<>();
		int[] julian = new int[1];
		for (int r = 0; r < _table.getRowCount(); r++)
		{
			Object date = _table.getValueAt(r, 0);
			if (date == null || date.toString().trim().isEmpty())
			{
				continue;
			}
			if (HecTime.datjul(date.toString().trim() + "1900", julian) != 0)
			{
				JOptionPane.showMessageDialog(this, date + " is not a date (ddMMM).", "Seasons", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			dates.add(julian[0] * 1440);
		}
		_dateTimes = dates.stream().mapToInt(Integer::intValue).toArray();
		return true;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public int[] getDateTimes()
	{
		return _dateTimes;
	}
}
