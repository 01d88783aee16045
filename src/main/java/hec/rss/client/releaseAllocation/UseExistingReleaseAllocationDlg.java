/*
 * A dialog that lists named release allocation objects in a table with a check box column. A
 * caller fills it with fillForm and shows it. The caller then reads isCanceled and
 * getSelectedReleaseAllocationObject. The cancel flag is written by
 * UseExistingReleaseAllocationCmdListener when a command button is pressed, and the selection is
 * taken from the first checked row.
 */
package hec.rss.client.releaseAllocation;

import hec.lang.NamedType;
import hec.model.ConditionalBlock;
import hec.rss.model.ReleaseAllocationObject;
import hec.rss.model.ReleaseAllocationSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.List;
import java.util.Vector;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class UseExistingReleaseAllocationDlg extends RmaJDialog
{
	public UseExistingReleaseAllocationDlg(Window parent)
	{
		super(parent, true);
		// Controls must exist before listeners are attached, since addListeners uses the command
		// panel built here; pack precedes centering so the packed size is used.
		buildControls();
		addListeners();
		pack();
		setLocationRelativeTo(getParent());
	}

	private RmaJTable _table;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Package-visible so the command listener can set it; stays true until OK clears it, so closing
	 * the window counts as cancel.
	 */
	boolean _canceled = true;
	ReleaseAllocationObject _currentReleaseAllocationObject;

	private void buildControls()
	{
		setTitle("Use Existing Release Allocation");
		getContentPane().setLayout(new GridBagLayout());

		// Column 0 holds the check box and column 1 holds the NamedType itself, so reading column
		// 1 returns the object rather than its text.
		String[] tableColumnHeaders = new String[] { "Select", "Name", "Description", "Type" };
		_table = new RmaJTable(this, tableColumnHeaders)
		{
			// only the selection check box column can be edited
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return column == 0;
			}
		};

		_table.setColumnWidths(new int[] { 50, 130, 130, 130 });

		_table.setCheckBoxCellEditor(0);
		_table.setRowHeight(_table.getRowHeight() + 5);

		GridBagConstraints c = new GridBagConstraints();
        // RELATIVE with REMAINDER puts each added component on its own row, stacking the table
        // above the buttons; weighty 1 gives the table all extra height.
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.weighty = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = RmaInsets.INSETS5505;
        add(_table.getScrollPane(), c);

		_cmdPanel = new ButtonCmdPanel(12);
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        // Zero vertical weight keeps the button row at its preferred height when the dialog is
        // resized.
        c.weighty = 0;
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5555;
        add(_cmdPanel, c);
	}

	private void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new UseExistingReleaseAllocationCmdListener(this));
	}

	public void fillForm(List<Object> releaseAllocationSets)
	{
		// Existing rows are cleared first so calling fillForm again replaces the list instead of
		// appending to it.
		_table.deleteCells();
		for (int i = 0; i < releaseAllocationSets.size(); i++)
		{
			// Every element must be a NamedType or the cast throws; null entries are skipped, so
			// table rows need not line up with list indices.
			NamedType namedType = (NamedType) releaseAllocationSets.get(i);
			if (namedType == null)
				continue;

			Vector<Object> row = new Vector<Object>();
			row.add(Boolean.valueOf(false));
			row.add(namedType);
			row.add(namedType.getDescription());
			row.add(getReleaseAllocationType(namedType));
			_table.appendRow(row);
		}
	}

	/**
	 * ReleaseAllocationSet is tested before ConditionalBlock; any other type shows an empty Type
	 * cell.
	 */
	private Object getReleaseAllocationType(NamedType namedType)
	{
		if (namedType instanceof ReleaseAllocationSet)
		{
			return "Release Allocation Set";
		}
		else if (namedType instanceof ConditionalBlock)
		{
			return "Release Allocation IF";
		}
		else
		{
			return "";
		}

	}

	public void setSelectedReleaseAllocationObject(ReleaseAllocationObject releaseAllocationObject)
	{
		_currentReleaseAllocationObject = releaseAllocationObject;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public Object getSelectedReleaseAllocationObject()
	{
		// Returns null when no box is checked, so callers must handle a null result even when not
		// canceled.
		int row = getSelectedTableRow();
		if (row == -1)
			return null;

		return _table.getValueAt(row, 1);
	}

	private int getSelectedTableRow()
	{
		int selectedRow = -1;
		int rowCount = _table.getRowCount();
		for (int i = 0; i < rowCount; i++)
		{
			// Only the first checked row counts: with rows 1 and 3 checked, row 1 is returned.
			Object cell = _table.getValueAt(i, 0);
			if (cell == null)
				continue;

			// Boolean.TRUE prints as "true" and parses to true; any other cell value reads as
			// unchecked.
			boolean isSelected = Boolean.parseBoolean(cell.toString());
			if (isSelected)
			{
				selectedRow = i;
				break;
			}
		}

		return selectedRow;
	}
}
