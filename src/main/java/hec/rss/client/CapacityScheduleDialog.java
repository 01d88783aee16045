/*
 * Edits the capacity schedule of a controlled outlet: from each entry's date on, that many of the
 * outlet's gates are open. The entries may repeat every year (their years are then ignored). OK
 * needs a valid form: each entry a date ("ddMMMyyyy") and a whole number of gates from 0 to the
 * outlet's number of gates, the dates in ascending order (by month and day when repeating).
 */
package hec.rss.client;

import hec.heclib.util.HecTime;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;

public class CapacityScheduleDialog extends RmaJDialog
{
	private static final String[] REPEATS = {"Do Not Repeat", "Repeat Every Year"};
	boolean _canceled = true;
	boolean _repeats;
	final CapacitySchedulePanel _panel;
	private final JLabel _repeatLabel = new JLabel();
	private final int _numberOfGates;

	public CapacityScheduleDialog(Window owner, int numberOfGates, String[] dates, int[] gates, boolean repeats)
	{
		super(owner, "Capacity Schedule", true);
		_numberOfGates = numberOfGates;
		_repeats = repeats;
		_panel = new CapacitySchedulePanel(numberOfGates);
		_panel.setEntries(dates, gates);
		JButton repeat = new JButton("Repeat...");
		repeat.addActionListener(new RepeatDialogListener(this));
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Gates of the outlet: " + numberOfGates));
		top.add(repeat);
		top.add(_repeatLabel);
		ButtonCmdPanel buttons = new ButtonCmdPanel(12);
		buttons.addCmdPanelListener(new CapacityScheduleButtonListener(this));
		addWindowListener(new CapacityScheduleCloseListener(this));
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(_panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		showRepeat();
		setSize(420, 320);
		setLocationRelativeTo(owner);
	}

	private void showRepeat()
	{
		_repeatLabel.setText(REPEATS[_repeats ? 1 : 0]);
	}

	/** asks whether the entries repeat every year */
	void displayRepeatDialog()
	{
		int answer = JOptionPane.showOptionDialog(this, "Repeat the schedule:", "Repeat", JOptionPane.DEFAULT_OPTION,
			JOptionPane.QUESTION_MESSAGE, null, REPEATS, REPEATS[_repeats ? 1 : 0]);
		if (answer >= 0)
		{
			_repeats = answer == 1;
			showRepeat();
		}
	}

	/** the first fault of the entries, or null when they are valid (see the class comment) */
	String checkEntries()
	{
		_panel._capacityTable.commitEdit(true);
		int previous = Integer.MIN_VALUE;
		for (int row = 0; row < _panel.getEntryCount(); row++)
		{
			HecTime date = new HecTime();
			if (date.set(_panel.getDate(row)) != 0)
			{
				return "Entry " + (row + 1) + ": \"" + _panel.getDate(row) + "\" is not a date.";
			}
			double gates = _panel.getGates(row);
			if (Double.isNaN(gates) || gates != Math.rint(gates) || gates < 0 || gates > _numberOfGates)
			{
				return "Entry " + (row + 1) + ": the gates open must be a whole number from 0 to " + _numberOfGates + ".";
			}
			int key = _repeats ? date.month() * 100 + date.day() : date.julian();
			if (key <= previous)
			{
				return "Entry " + (row + 1) + ": the dates must be in ascending order.";
			}
			previous = key;
		}
		return null;
	}

	boolean isValidForm()
	{
		String fault = checkEntries();
		if (fault != null)
		{
			JOptionPane.showMessageDialog(this, fault, "Capacity Schedule", JOptionPane.WARNING_MESSAGE);
		}
		return fault == null;
	}

	String[] getDates()
	{
		String[] dates = new String[_panel.getEntryCount()];
		for (int row = 0; row < dates.length; row++)
		{
			dates[row] = _panel.getDate(row);
		}
		return dates;
	}

	int[] getGates()
	{
		int[] gates = new int[_panel.getEntryCount()];
		for (int row = 0; row < gates.length; row++)
		{
			gates[row] = (int) _panel.getGates(row);
		}
		return gates;
	}
}
