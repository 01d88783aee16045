/* Stand-in for the maker's class rma.swing.table.CellLocation (not obtainable): a table cell and its
 * value. Own code, written from the callers. */
package rma.swing.table;

public class CellLocation
{
	private final int _row;
	private final int _column;
	private final Object _value;

	public CellLocation(int row, int column, Object value)
	{
		_row = row;
		_column = column;
		_value = value;
	}

	public int getRow()
	{
		return _row;
	}

	public int getColumn()
	{
		return _column;
	}

	public Object getValue()
	{
		return _value;
	}
}
