/* Stand-in for the maker's class rma.swing.table.RmaTableModel (not obtainable): a DefaultTableModel
 * with per-column editable flags and parameter ids. Own code, written from the callers. */
package rma.swing.table;

import javax.swing.table.DefaultTableModel;

public class RmaTableModel extends DefaultTableModel implements RmaTableModelInterface
{
	private boolean[] _editable;
	private int[] _columnParameters;

	/** columnNames and data as for DefaultTableModel; editable[c] says whether column c's cells
	 * may be edited (a column beyond the array may). */
	public RmaTableModel(String[] columnNames, Object[][] data, boolean[] editable)
	{
		super(data, columnNames);
		_editable = editable;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return _editable == null || column >= _editable.length || _editable[column];
	}

	/** Removes the row and notifies the listeners. */
	public void deleteRow(int row)
	{
		removeRow(row);
	}

	/** Empties every cell of the columns that may not be edited. */
	public void clearNonEditableCells()
	{
		int rows = getRowCount();
		for (int c = 0; c < getColumnCount(); c++)
		{
			if (!isCellEditable(0, c))
			{
				for (int r = 0; r < rows; r++)
				{
					super.setValueAt(null, r, c);
				}
			}
		}
	}

	/** Tags the columns with parameter ids (-1 or 0 for none), which give their units. */
	public void setColumnParameters(int[] parameters)
	{
		_columnParameters = parameters == null ? null : parameters.clone();
	}

	/** The parameter id of column, or -1 when it has none. */
	public int getColumnParameter(int column)
	{
		if (_columnParameters == null || column < 0 || column >= _columnParameters.length)
		{
			return -1;
		}
		return _columnParameters[column];
	}
}
