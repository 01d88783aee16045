/*
 * Chooses the runs of a simulation whose data are copied: a table of the runs with a check box
 * each, Select All / Deselect All, OK (at least one run must be checked) and Cancel. The table
 * remembers the widths the user gave its columns when the dialog is left.
 */
package hec.rss.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class CopySimulationDataDialog extends RmaJDialog
{
	static final int COPY_COL = 0;
	static final int RUN_COL = 1;

	boolean _canceled = true;
	final RunTable _runTable = new RunTable();
	private final List<String> _selectedRuns = new ArrayList<>();

	public CopySimulationDataDialog(Window owner, List<String> runNames)
	{
		super(owner, "Copy Simulation Data", true);
		addWindowListener(new CopySimulationWindowListener(this));
		DefaultTableModel model = (DefaultTableModel) _runTable.getModel();
		for (String run : runNames)
		{
			model.addRow(new Object[] {Boolean.FALSE, run});
		}
		JButton selectAll = new JButton("Select All");
		selectAll.addActionListener(new SelectAllListener(this));
		JButton deselectAll = new JButton("Deselect All");
		deselectAll.addActionListener(new DeselectAllListener(this));
		JPanel selectButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		selectButtons.add(selectAll);
		selectButtons.add(deselectAll);
		ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_OK | AbstractAlternativeEditor.CMD_CANCEL);
		cmd.addCmdPanelListener(new CopySimulationButtonListener(this));
		JPanel south = new JPanel(new BorderLayout());
		south.add(selectButtons, BorderLayout.NORTH);
		south.add(cmd, BorderLayout.SOUTH);
		getContentPane().add(_runTable.getScrollPane(), BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		setSize(400, 300);
		setLocationRelativeTo(owner);
	}

	/** checks or unchecks every run */
	void selectAll(boolean select)
	{
		_runTable.commitEdit(false);
		for (int row = 0; row < _runTable.getRowCount(); row++)
		{
			_runTable.setValueAt(select, row, COPY_COL);
		}
	}

	/** keeps the checked runs; false (with a message) when none is checked */
	boolean saveForm()
	{
		_runTable.commitEdit(true);
		_selectedRuns.clear();
		for (int row = 0; row < _runTable.getRowCount(); row++)
		{
			if (Boolean.TRUE.equals(_runTable.getValueAt(row, COPY_COL)))
			{
				_selectedRuns.add((String) _runTable.getValueAt(row, RUN_COL));
			}
		}
		if (_selectedRuns.isEmpty())
		{
			RMAIO.postError(this, "Please select the runs whose data to copy");
			return false;
		}
		_runTable.columnSizes();
		return true;
	}

	/** the runs checked when OK was pressed */
	public List<String> getSelectedRuns()
	{
		return _selectedRuns;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** The runs: a check box and the run name (not editable). */
	static final class RunTable extends RmaJTable
	{
		/** the widths of the columns when the dialog was last left */
		private static int[] _columnWidths;

		RunTable()
		{
			super(null, new String[] {"Copy", "Run"});
			setAddRemoveEnabled(false);
			if (_columnWidths != null)
			{
				setColumnWidths(_columnWidths);
			}
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return column == COPY_COL;
		}

		@Override
		public Class<?> getColumnClass(int column)
		{
			return column == COPY_COL ? Boolean.class : String.class;
		}

		/** remembers the widths of the columns for the next dialog */
		void columnSizes()
		{
			int[] widths = new int[getColumnCount()];
			for (int i = 0; i < widths.length; i++)
			{
				widths[i] = getColumnModel().getColumn(i).getWidth();
			}
			_columnWidths = widths;
		}
	}
}
