/*
 * A table of paired values: a data table of number columns (the first the x values) under a
 * header table that shows the column names and their units. The data table's columns take the
 * widths of the header table's columns, when those change and when the panel is resized, and its
 * selected columns are shown selected in the header. When the last row gets a value, an empty row
 * is added after it, so there is always a row to type into. getColumnValues gives the complete
 * rows (every cell a number) sorted by their x value; setColumnValues leaves NaN cells empty.
 */
package hec.rss.client;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;

public class PairedValuesTablePanel extends JPanel
{
	final RmaJTable _table;
	JTable _headerTable;
	boolean _updatingColumns;
	TableModelListener _tableListener;
	PropertyChangeListener _colWidthListener;
	private final List<CellEditorListener> _editorListeners = new ArrayList<>();

	public PairedValuesTablePanel(String[] columnNames, String[] units)
	{
		super(new BorderLayout());
		_headerTable = new JTable()
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		_headerTable.getTableHeader().setReorderingAllowed(false);
		_tableListener = new PairedValuesTableModelListener(this);
		_colWidthListener = new PairedValuesPropertyListener(this);
		_table = new RmaJTable(this);
		_table.addPropertyChangeListener("model", new PairedValuesModelListener(this));
		_table.getColumnModel().addColumnModelListener(new PairedValuesColumnListener(this));
		_table.setTableHeader(null);
		_table.addTableChangeListener(e -> ReservoirJFrame.markModified(this));
		JPanel header = new JPanel(new BorderLayout());
		header.add(_headerTable.getTableHeader(), BorderLayout.NORTH);
		header.add(_headerTable, BorderLayout.CENTER);
		add(header, BorderLayout.NORTH);
		add(_table.getScrollPane(), BorderLayout.CENTER);
		addComponentListener(new PairedValuesResizeAdapter(this));
		setColumns(columnNames, units);
	}

	public RmaJTable getTable()
	{
		return _table;
	}

	/** Replaces the columns (names and units); the rows are emptied. */
	public void setColumns(String[] columnNames, String[] units)
	{
		_headerTable.setModel(new DefaultTableModel(new Object[][] { units }, columnNames));
		_table.setModel(new RmaTableModel(columnNames, new Object[0][columnNames.length], null));
		_table.setDoubleCellEditor(0, columnNames.length - 1);
		for (CellEditorListener listener : _editorListeners)
		{
			attach(listener);
		}
		((DefaultTableModel) _table.getModel()).addRow(new Object[columnNames.length]);
		updateColumnWidths();
	}

	/** Tells the listener of each edit of a cell, also after the columns change. */
	public void addCellEditorListener(CellEditorListener listener)
	{
		_editorListeners.add(listener);
		attach(listener);
	}

	private void attach(CellEditorListener listener)
	{
		TableColumnModel columns = _table.getColumnModel();
		for (int c = 0; c < columns.getColumnCount(); c++)
		{
			TableCellEditor editor = columns.getColumn(c).getCellEditor();
			if (editor != null)
			{
				editor.addCellEditorListener(listener);
			}
		}
	}

	/** Replaces the rows: row i holds columns[c][i] in column c (an empty row follows). */
	public void setColumnValues(double[]... columns)
	{
		_table.commitEdit(false);
		DefaultTableModel model = (DefaultTableModel) _table.getModel();
		model.setRowCount(0);
		int rows = columns.length == 0 || columns[0] == null ? 0 : columns[0].length;
		for (int r = 0; r < rows; r++)
		{
			Object[] row = new Object[model.getColumnCount()];
			for (int c = 0; c < row.length && c < columns.length; c++)
			{
				row[c] = columns[c] != null && r < columns[c].length && !Double.isNaN(columns[c][r])
					? Double.valueOf(columns[c][r]) : null;
			}
			model.addRow(row);
		}
		model.addRow(new Object[model.getColumnCount()]);
	}

	/** The rows that have an x value, in table order, by column (NaN for an empty cell). */
	public double[][] getRowsWithX()
	{
		_table.commitEdit(true);
		int columns = _table.getModel().getColumnCount();
		List<double[]> rows = new ArrayList<>();
		for (int r = 0; r < _table.getModel().getRowCount(); r++)
		{
			double[] row = new double[columns];
			for (int c = 0; c < columns; c++)
			{
				row[c] = number(_table.getModel().getValueAt(r, c));
			}
			if (!Double.isNaN(row[0]))
			{
				rows.add(row);
			}
		}
		double[][] values = new double[columns][rows.size()];
		for (int r = 0; r < rows.size(); r++)
		{
			for (int c = 0; c < columns; c++)
			{
				values[c][r] = rows.get(r)[c];
			}
		}
		return values;
	}

	/** The complete rows by column (values[c][row]), sorted by the first column. */
	public double[][] getColumnValues()
	{
		double[][] rows = getRowsWithX();
		Integer[] order = new Integer[rows[0].length];
		int n = 0;
		for (int r = 0; r < order.length; r++)
		{
			boolean complete = true;
			for (double[] column : rows)
			{
				complete &= !Double.isNaN(column[r]);
			}
			if (complete)
			{
				order[n++] = r;
			}
		}
		Integer[] complete = Arrays.copyOf(order, n);
		Arrays.sort(complete, Comparator.comparingDouble(r -> rows[0][r]));
		double[][] values = new double[rows.length][n];
		for (int c = 0; c < rows.length; c++)
		{
			for (int i = 0; i < n; i++)
			{
				values[c][i] = rows[c][complete[i]];
			}
		}
		return values;
	}

	/** The number of a cell's value, NaN when it holds none. */
	static double number(Object value)
	{
		if (value instanceof Number)
		{
			return ((Number) value).doubleValue();
		}
		try
		{
			return value == null ? Double.NaN : Double.parseDouble(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return Double.NaN;
		}
	}

	/** The data changed: when its last row got a value, an empty row is added after it. */
	void tableHasChanged(TableModelEvent e)
	{
		DefaultTableModel model = (DefaultTableModel) _table.getModel();
		int last = model.getRowCount() - 1;
		if (e.getType() != TableModelEvent.UPDATE || e.getLastRow() < last || last < 0)
		{
			return;
		}
		for (int c = 0; c < model.getColumnCount(); c++)
		{
			if (model.getValueAt(last, c) != null && !"".equals(model.getValueAt(last, c)))
			{
				// an append leaves the rows of the event where they are
				model.addRow(new Object[model.getColumnCount()]);
				return;
			}
		}
	}

	/** The header shows the data table's selected columns selected. */
	void tableSelectionChanged()
	{
		_headerTable.setRowSelectionAllowed(false);
		_headerTable.setColumnSelectionAllowed(true);
		_headerTable.clearSelection();
		for (int c : _table.getSelectedColumns())
		{
			if (c < _headerTable.getColumnCount())
			{
				_headerTable.addColumnSelectionInterval(c, c);
			}
		}
	}

	/** The data table's columns take the widths of the header table's columns. */
	void updateColumnWidths()
	{
		if (_updatingColumns)
		{
			return;
		}
		_updatingColumns = true;
		TableColumnModel header = _headerTable.getColumnModel();
		TableColumnModel data = _table.getColumnModel();
		for (int c = 0; c < header.getColumnCount() && c < data.getColumnCount(); c++)
		{
			int width = header.getColumn(c).getWidth();
			data.getColumn(c).setPreferredWidth(width);
			data.getColumn(c).setWidth(width);
		}
		_updatingColumns = false;
	}
}
