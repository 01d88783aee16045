/* Stand-in for the maker's class rma.swing.table.RmaTableSorter (not obtainable): a table model that
 * shows the rows of another one sorted by a column chosen with a click on the header. Own code,
 * written from the callers. */
package rma.swing.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class RmaTableSorter extends AbstractTableModel implements TableModelListener
{
	private final TableModel _model;
	/** _indexes[viewRow] is the model row shown there. */
	private Integer[] _indexes = new Integer[0];
	private int _sortColumn = -1;
	private boolean _ascending = true;

	public RmaTableSorter(TableModel model)
	{
		_model = model;
		_model.addTableModelListener(this);
		reallocateIndexes();
	}

	/** The row of the sorted model shown at viewRow. */
	public int getMappedRow(int viewRow)
	{
		return viewRow >= 0 && viewRow < _indexes.length ? _indexes[viewRow] : viewRow;
	}

	/** Rebuilds the row order after the model changed, keeping the chosen sort. */
	public void reallocateIndexes()
	{
		rebuild();
		sort();
	}

	private void rebuild()
	{
		int rows = _model.getRowCount();
		_indexes = new Integer[rows];
		for (int i = 0; i < rows; i++)
		{
			_indexes[i] = i;
		}
	}

	/** Sorts by the column clicked in table's header; with Shift held the order is descending. */
	public void addMouseListenerToHeaderInTable(JTable table)
	{
		table.setColumnSelectionAllowed(false);
		table.getTableHeader().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				int view = table.getColumnModel().getColumnIndexAtX(e.getX());
				if (e.getClickCount() == 1 && view >= 0)
				{
					sortByColumn(table.convertColumnIndexToModel(view), !e.isShiftDown());
				}
			}
		});
	}

	private void sortByColumn(int column, boolean ascending)
	{
		_sortColumn = column;
		_ascending = ascending;
		sort();
		fireTableDataChanged();
	}

	private void sort()
	{
		if (_indexes.length != _model.getRowCount())
		{
			rebuild();
		}
		if (_sortColumn < 0 || _sortColumn >= _model.getColumnCount())
		{
			return;
		}
		Comparator<Integer> order = (a, b) -> compare(_model.getValueAt(a, _sortColumn),
				_model.getValueAt(b, _sortColumn));
		Arrays.sort(_indexes, _ascending ? order : order.reversed());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object a, Object b)
	{
		if (a == null || b == null)
		{
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number)
		{
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Comparable && a.getClass().isInstance(b) && !(a instanceof String))
		{
			return ((Comparable) a).compareTo(b);
		}
		return a.toString().compareToIgnoreCase(b.toString());
	}

	@Override
	public void tableChanged(TableModelEvent e)
	{
		reallocateIndexes();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
		{
			fireTableStructureChanged();
		}
		else
		{
			fireTableDataChanged();
		}
	}

	@Override
	public int getRowCount()
	{
		return _model.getRowCount();
	}

	@Override
	public int getColumnCount()
	{
		return _model.getColumnCount();
	}

	@Override
	public String getColumnName(int column)
	{
		return _model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return _model.getColumnClass(column);
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return _model.getValueAt(getMappedRow(row), column);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return _model.isCellEditable(getMappedRow(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		_model.setValueAt(value, getMappedRow(row), column);
	}
}
