/*
 * The entries of a capacity schedule: a table of dates and the number of gates open from each
 * date on, with buttons to add, edit (also a double-click on a row), duplicate and delete entries;
 * editing, duplicating and deleting need a selected row.
 */
package hec.rss.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import rma.swing.RmaJTable;

public class CapacitySchedulePanel extends JPanel
{
	final RmaJTable _capacityTable = new RmaJTable(this, new String[] {"Date (ddMMMyyyy)", "Gates Open"});
	final JButton _addButton = new JButton("Add");
	final JButton _editButton = new JButton("Edit");
	final JButton _dupButton = new JButton("Duplicate");
	final JButton _delButton = new JButton("Delete");
	private final int _numberOfGates;

	public CapacitySchedulePanel(int numberOfGates)
	{
		super(new BorderLayout());
		_numberOfGates = numberOfGates;
		_capacityTable.setDoubleCellEditor(1);
		_capacityTable.addMouseListener(new CapacityTableMouseListener(this));
		_capacityTable.getSelectionModel().addListSelectionListener(new CapacityTableSelectionListener(this));
		_addButton.addActionListener(e -> addEntryAction());
		_editButton.addActionListener(e -> editEntryAction(_capacityTable.getSelectedRow()));
		_dupButton.addActionListener(e -> duplicateEntryAction());
		_delButton.addActionListener(e -> deleteEntryAction());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (JButton button : new JButton[] {_addButton, _editButton, _dupButton, _delButton})
		{
			button.setEnabled(button == _addButton);
			buttons.add(button);
		}
		add(_capacityTable.getScrollPane(), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	/** shows the entries */
	void setEntries(String[] dates, int[] gates)
	{
		for (int i = 0; i < dates.length; i++)
		{
			_capacityTable.appendRow(new Vector<>(java.util.List.of(dates[i], (double) gates[i])));
		}
	}

	/** a new entry with all gates open, edited at once */
	void addEntryAction()
	{
		_capacityTable.appendRow(new Vector<>(java.util.List.of("", (double) _numberOfGates)));
		editEntryAction(_capacityTable.getRowCount() - 1);
	}

	/** edits the row's date */
	void editEntryAction(int row)
	{
		if (row < 0 || row >= _capacityTable.getRowCount())
		{
			return;
		}
		_capacityTable.setRowSelectionInterval(row, row);
		_capacityTable.editCellAt(row, 0);
		_capacityTable.requestFocusInWindow();
	}

	/** a copy of the selected entry after it */
	void duplicateEntryAction()
	{
		int row = _capacityTable.getSelectedRow();
		if (row < 0)
		{
			return;
		}
		_capacityTable.commitEdit(true);
		Vector<Object> copy = new Vector<>();
		for (int c = 0; c < _capacityTable.getColumnCount(); c++)
		{
			copy.add(_capacityTable.getValueAt(row, c));
		}
		_capacityTable.insertRow(copy, row + 1);
	}

	/** deletes the selected entries */
	void deleteEntryAction()
	{
		int[] rows = _capacityTable.getSelectedRows();
		for (int i = rows.length - 1; i >= 0; i--)
		{
			_capacityTable.deleteRow(rows[i]);
		}
	}

	int getEntryCount()
	{
		return _capacityTable.getRowCount();
	}

	/** the date text of the entry */
	String getDate(int row)
	{
		Object value = _capacityTable.getModel().getValueAt(row, 0);
		return value == null ? "" : value.toString().trim();
	}

	/** the gates of the entry (NaN when it has none) */
	double getGates(int row)
	{
		return PairedValuesTablePanel.number(_capacityTable.getModel().getValueAt(row, 1));
	}
}
