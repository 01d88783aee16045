/* Stand-in for the maker's class rma.swing.table.AbstractRmaTableModel (not obtainable): the base of
 * the program's table models. Own code, written from the callers: the column names are the
 * protected m_columnNames, the model keeps a modified flag, and by default the rows are held in
 * getDataVector() (most subclasses keep their own rows instead).
 * It extends AbstractTableModel, not DefaultTableModel as its use of getDataVector() suggests:
 * DefaultTableModel's constructor calls getRowCount(), which the subclasses override to read their
 * own fields before those are set. */
package rma.swing.table;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import rma.lang.Modifiable;

public abstract class AbstractRmaTableModel extends AbstractTableModel implements Modifiable
{
	/** The column names; subclasses fill it. */
	protected String[] m_columnNames;
	private final Vector<Vector<Object>> _dataVector = new Vector<>();
	private boolean _modified;

	public AbstractRmaTableModel()
	{
		super();
	}

	/** The rows of the default storage, one Vector of values each. */
	public Vector<Vector<Object>> getDataVector()
	{
		return _dataVector;
	}

	@Override
	public int getColumnCount()
	{
		return m_columnNames == null ? 0 : m_columnNames.length;
	}

	@Override
	public String getColumnName(int column)
	{
		if (m_columnNames != null && column >= 0 && column < m_columnNames.length)
		{
			return m_columnNames[column];
		}
		return super.getColumnName(column);
	}

	@Override
	public int getRowCount()
	{
		return _dataVector.size();
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		Vector<Object> values = _dataVector.get(row);
		return column < values.size() ? values.get(column) : null;
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		Vector<Object> values = _dataVector.get(row);
		while (values.size() <= column)
		{
			values.add(null);
		}
		values.set(column, value);
		_modified = true;
		fireTableCellUpdated(row, column);
	}

	/** Appends a row to the default storage. */
	public void addRow(Vector<?> rowData)
	{
		_dataVector.add(rowData == null ? new Vector<>() : new Vector<Object>(rowData));
		int row = _dataVector.size() - 1;
		_modified = true;
		fireTableRowsInserted(row, row);
	}

	/** Removes a row from the default storage. */
	public void removeRow(int row)
	{
		_dataVector.remove(row);
		_modified = true;
		fireTableRowsDeleted(row, row);
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	@Override
	public void setModified(boolean modified)
	{
		_modified = modified;
	}
}
