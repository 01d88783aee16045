/* Stand-in for the maker's class rma.swing.RmaJTable (not obtainable): the program's editing table.
 * Own code, written from the callers: it comes with its own scroll pane and row popup (copy, paste,
 * fills, row editing, sums), installs RmaTableModels for column names, edits rows of its model,
 * configures columns (widths, labels, alignment, parameters and units, cell editors), tells
 * TableChangeListeners of the edits it makes, and colours cells from the protected colour maps. */
package rma.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import hec.data.ParamDouble;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.AlignTableCellRenderer;
import rma.swing.table.CellLocation;
import rma.swing.table.MleHeadRenderer;
import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableModelInterface;
import rma.swing.table.UnitsCellRenderer;

public class RmaJTable extends JTable
{
	private static final double UNDEFINED = -Float.MAX_VALUE;

	/** Cell colours by "row,column". */
	protected Map<String, Color> _cellBackground = new HashMap<>();
	protected Map<String, Color> _cellForeground = new HashMap<>();
	/** Row colours by row. */
	protected Map<Integer, Color> _rowBackground = new HashMap<>();
	protected Map<Integer, Color> _rowForeground = new HashMap<>();

	private final Object _owner;
	private JScrollPane _scrollPane;
	private boolean _editable = true;
	/** whether the table's values were changed since it was last marked saved */
	private boolean _modified;
	private boolean _addRemoveEnabled = true;
	/** Columns (model index) made editable or not by setColumnEnabled. */
	private final Map<Integer, Boolean> _columnEnabled = new HashMap<>();
	/** Cells ("row,model column") made editable or not by setCellEnabled. */
	private final Map<String, Boolean> _cellEnabled = new HashMap<>();
	private int[] _columnParameters;
	private int _displayUnitsSystem;
	private final Map<Integer, Integer> _columnPrecision = new HashMap<>();
	private final Map<Integer, Integer> _hiddenWidths = new HashMap<>();
	private final Set<Integer> _dateColumns = new HashSet<>();
	private final List<TableChangeListener> _changeListeners = new ArrayList<>();
	private final TableCellRenderer _numberRenderer = new NumberRenderer();
	private JPopupMenu _popup = new JPopupMenu();
	private final List<JMenuItem> _editItems = new ArrayList<>();
	private final List<JMenuItem> _fillItems = new ArrayList<>();
	private final List<JMenuItem> _insertAppendItems = new ArrayList<>();
	private final List<JMenuItem> _deleteItems = new ArrayList<>();
	private final List<JMenuItem> _sumItems = new ArrayList<>();
	private Point _popupPoint;

	public RmaJTable()
	{
		this(null, new String[0]);
	}

	/** owner: the panel or dialog the table belongs to. */
	public RmaJTable(Object owner)
	{
		this(owner, new String[0]);
	}

	/** A table on an RmaTableModel with these columns, all editable. */
	public RmaJTable(Object owner, String[] columnNames)
	{
		super(new RmaTableModel(columnNames, new Object[0][0], null));
		_owner = owner;
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		getTableHeader().setReorderingAllowed(false);
		buildPopup();
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					handlePopupMenu(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					handlePopupMenu(e);
				}
			}
		});
		// Tab goes through tabForwardAction, which subclasses extend.
		getActionMap().put("selectNextColumnCell", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (isEditing() && !getCellEditor().stopCellEditing())
				{
					return;
				}
				int row = getSelectionModel().getLeadSelectionIndex();
				int column = getColumnModel().getSelectionModel().getLeadSelectionIndex();
				tabForwardAction(row, column);
			}
		});
	}

	// ---------------------------------------------------------------- scroll pane, header

	/** The scroll pane that holds the table (one for the table's life). */
	public JScrollPane getScrollPane()
	{
		if (_scrollPane == null)
		{
			_scrollPane = new JScrollPane(this);
		}
		return _scrollPane;
	}

	@Override
	public void setTableHeader(JTableHeader header)
	{
		super.setTableHeader(header);
		if (_scrollPane != null)
		{
			_scrollPane.setColumnHeaderView(header);
		}
	}

	/** Shows "\n" in the column headings as line breaks. */
	public void setMlHeaderRenderer()
	{
		getTableHeader().setDefaultRenderer(new MleHeadRenderer());
	}

	/** Shows a units placeholder "%S" in the column headings as the units of the column's
	 * parameter. */
	public void setUnitsHeaderRenderer()
	{
		JTableHeader header = getTableHeader();
		if (!(header.getDefaultRenderer() instanceof UnitsHeaderRenderer))
		{
			header.setDefaultRenderer(new UnitsHeaderRenderer(header.getDefaultRenderer()));
		}
		header.repaint();
	}

	/**
	 * text with a units placeholder "%S" replaced by the units of the parameter of (view) column, in
	 * the table's display unit system (or the program's, when the table has none).
	 */
	public String replaceUnits(String text, int column)
	{
		int modelColumn = column >= 0 && column < getColumnCount() ? convertColumnIndexToModel(column) : column;
		int system = _displayUnitsSystem > 0 ? _displayUnitsSystem : RmaJDialog.getUnitSystem();
		return UnitsSupport.replaceUnits(text, getColumnParameter(modelColumn), system);
	}

	/** Installs model as the row header of the scroll pane, width pixels wide, and returns the
	 * table that shows it. */
	public RmaJTable setViewportRowHeader(TableModel model, TableCellRenderer cellRenderer,
			TableCellRenderer headerRenderer, int width)
	{
		RmaJTable rowHeader = new RmaJTable(_owner);
		rowHeader.setModel(model);
		rowHeader.setEditable(false);
		rowHeader.setRowHeight(getRowHeight());
		if (cellRenderer != null)
		{
			rowHeader.setDefaultRenderer(Object.class, cellRenderer);
		}
		if (headerRenderer != null)
		{
			rowHeader.getTableHeader().setDefaultRenderer(headerRenderer);
		}
		Dimension size = rowHeader.getPreferredScrollableViewportSize();
		rowHeader.setPreferredScrollableViewportSize(new Dimension(width, size.height));
		addPropertyChangeListener("rowHeight", e -> rowHeader.setRowHeight(getRowHeight()));
		getScrollPane().setRowHeaderView(rowHeader);
		getScrollPane().setCorner(JScrollPane.UPPER_LEFT_CORNER, rowHeader.getTableHeader());
		return rowHeader;
	}

	// ---------------------------------------------------------------- what the table holds

	/** True for a table whose rows are items rather than numbers: it offers no fills or sums. */
	public boolean isContentsTable()
	{
		return false;
	}

	/** What one row is, as the row-editing menu items name it. */
	public String getItemType()
	{
		return "Row";
	}

	/** Marks column as holding dates; fills and sums leave it alone. */
	public void addDateColumn(int column)
	{
		_dateColumns.add(column);
	}

	// ---------------------------------------------------------------- editing switches

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	/** With false, no cell can be edited and the editing menu items are off. */
	public void setEditable(boolean editable)
	{
		_editable = editable;
		if (!editable && isEditing())
		{
			getCellEditor().cancelCellEditing();
		}
	}

	/** With false, rows cannot be inserted, appended or deleted from the menu. */
	public void setAddRemoveEnabled(boolean enabled)
	{
		_addRemoveEnabled = enabled;
	}

	/** Makes the cells of (model) column editable or not, whatever the model says. */
	public void setColumnEnabled(boolean enabled, int column)
	{
		_columnEnabled.put(column, enabled);
		repaint();
	}

	/** Makes one cell (row, model column) editable or not, whatever its column or the model says. */
	public void setCellEnabled(boolean enabled, int row, int column)
	{
		_cellEnabled.put(row + "," + column, enabled);
		repaint();
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		if (!_editable)
		{
			return false;
		}
		Boolean cellEnabled = _cellEnabled.get(row + "," + convertColumnIndexToModel(column));
		if (cellEnabled != null)
		{
			return cellEnabled;
		}
		Boolean enabled = _columnEnabled.get(convertColumnIndexToModel(column));
		if (enabled != null)
		{
			return enabled;
		}
		return super.isCellEditable(row, column);
	}

	/** Ends the cell edit in progress, keeping (commit) or dropping its value. */
	public void commitEdit(boolean commit)
	{
		if (!isEditing())
		{
			return;
		}
		TableCellEditor editor = getCellEditor();
		if (commit)
		{
			editor.stopCellEditing();
		}
		else
		{
			editor.cancelCellEditing();
		}
	}

	@Override
	public void editingStopped(ChangeEvent e)
	{
		int row = getEditingRow();
		int column = getEditingColumn();
		super.editingStopped(e);
		if (row >= 0 && column >= 0)
		{
			fireTableChangeEvent(TableUpdateEvent.EDIT, row, column, row, column);
		}
	}

	/** Moves the selection to the cell after (row, column), wrapping to the next row and to the
	 * top. */
	public void tabForwardAction(int row, int column)
	{
		int rows = getRowCount();
		int columns = getColumnCount();
		if (rows == 0 || columns == 0)
		{
			return;
		}
		row = Math.max(row, 0);
		column++;
		if (column >= columns)
		{
			column = 0;
			row++;
		}
		if (row >= rows)
		{
			row = 0;
		}
		changeSelection(row, column, false, false);
	}

	/** Puts the value in the cell (row, column), as setValueAt does. */
	public void setCell(Object value, int row, int column)
	{
		setValueAt(value, row, column);
	}

	/** Selects (row, column) as a click would, and scrolls to it. */
	public void updateSelection(int row, int column, boolean toggle, boolean extend)
	{
		if (row >= 0 && row < getRowCount() && column >= 0 && column < getColumnCount())
		{
			changeSelection(row, column, toggle, extend);
		}
	}

	// ---------------------------------------------------------------- rows

	/** Appends a row holding row's values to the model. */
	public void appendRow(Vector<?> row)
	{
		TableModel model = getModel();
		if (model instanceof DefaultTableModel)
		{
			((DefaultTableModel) model).addRow(row);
		}
		else if (model instanceof RmaTableModelInterface)
		{
			((RmaTableModelInterface) model).addRow(row);
		}
		else if (model instanceof AbstractRmaTableModel)
		{
			((AbstractRmaTableModel) model).addRow(row);
		}
		else
		{
			return;
		}
		int last = getRowCount() - 1;
		fireTableChangeEvent(TableUpdateEvent.APPEND_ROW, last, 0, last, getColumnCount() - 1);
	}

	/** Inserts a row holding row's values before index (appends at or past the end). */
	public void insertRow(Vector<?> row, int index)
	{
		TableModel model = getModel();
		if (index >= model.getRowCount() || !(model instanceof DefaultTableModel))
		{
			appendRow(row);
			return;
		}
		int modelIndex = Math.max(0, convertRowIndexToModel(Math.max(0, index)));
		((DefaultTableModel) model).insertRow(modelIndex, row);
		fireTableChangeEvent(TableUpdateEvent.INSERT_ROW, index, 0, index, getColumnCount() - 1);
	}

	/** Removes (view) row from the model. */
	public void deleteRow(int row)
	{
		if (row < 0 || row >= getRowCount())
		{
			return;
		}
		commitEdit(false);
		int modelRow = convertRowIndexToModel(row);
		TableModel model = getModel();
		if (model instanceof DefaultTableModel)
		{
			((DefaultTableModel) model).removeRow(modelRow);
		}
		else if (model instanceof AbstractRmaTableModel)
		{
			((AbstractRmaTableModel) model).removeRow(modelRow);
		}
		else
		{
			return;
		}
		fireTableChangeEvent(TableUpdateEvent.DELETE_ROW, row, 0, row, getColumnCount() - 1);
	}

	/** Removes every row from the model. */
	public void deleteCells()
	{
		commitEdit(false);
		int rows = getRowCount();
		TableModel model = getModel();
		if (model instanceof DefaultTableModel)
		{
			((DefaultTableModel) model).setRowCount(0);
		}
		else if (model instanceof AbstractRmaTableModel)
		{
			((AbstractRmaTableModel) model).getDataVector().clear();
			((AbstractRmaTableModel) model).fireTableDataChanged();
		}
		else
		{
			return;
		}
		fireTableChangeEvent(TableUpdateEvent.DELETE_CELLS, 0, 0, rows - 1, getColumnCount() - 1);
	}

	// ---------------------------------------------------------------- columns

	/** The TableColumn of model column index, or null when the table has none. */
	private TableColumn column(int index)
	{
		for (int i = 0; i < getColumnModel().getColumnCount(); i++)
		{
			TableColumn column = getColumnModel().getColumn(i);
			if (column.getModelIndex() == index)
			{
				return column;
			}
		}
		return null;
	}

	/** widths[c] is the width of column c. */
	public void setColumnWidths(int[] widths)
	{
		for (int c = 0; widths != null && c < widths.length; c++)
		{
			setColumnWidth(c, widths[c]);
		}
	}

	public void setColumnWidth(int column, int width)
	{
		TableColumn tc = column(column);
		if (tc != null)
		{
			tc.setPreferredWidth(width);
			tc.setWidth(width);
		}
	}

	/** Hides column (width 0) or shows it again, width pixels wide (its old width for 0). */
	public void setColumnVisible(int column, boolean visible, int width)
	{
		TableColumn tc = column(column);
		if (tc == null)
		{
			return;
		}
		if (!visible)
		{
			if (tc.getMaxWidth() > 0)
			{
				_hiddenWidths.put(column, tc.getPreferredWidth());
			}
			tc.setMinWidth(0);
			tc.setMaxWidth(0);
			tc.setPreferredWidth(0);
			tc.setWidth(0);
		}
		else
		{
			int w = width > 0 ? width : _hiddenWidths.getOrDefault(column, 75);
			tc.setMaxWidth(Integer.MAX_VALUE);
			tc.setMinWidth(15);
			tc.setPreferredWidth(w);
			tc.setWidth(w);
		}
	}

	/** Sets the heading of column. */
	public void setColumnLabel(int column, String label)
	{
		TableColumn tc = column(column);
		if (tc != null)
		{
			tc.setHeaderValue(label);
			getTableHeader().repaint();
		}
	}

	/** Aligns the cells of column (a SwingConstants horizontal alignment). */
	public void setHorizontalAlignment(int column, int alignment)
	{
		TableColumn tc = column(column);
		if (tc != null)
		{
			tc.setCellRenderer(createAlignTableCellRenderer(alignment));
			repaint();
		}
	}

	/** The renderer setHorizontalAlignment installs; subclasses may supply their own. */
	public AlignTableCellRenderer createAlignTableCellRenderer(int alignment)
	{
		return new AlignTableCellRenderer(alignment);
	}

	/** Tags the columns with parameter ids (negative: none), which give their units. */
	public void setColumnParameters(int[] parameters)
	{
		_columnParameters = parameters == null ? null : parameters.clone();
		getTableHeader().repaint();
		repaint();
	}

	/** The parameter of model column: the table's tag, else the RmaTableModel's, else -1. */
	private int getColumnParameter(int column)
	{
		if (_columnParameters != null && column >= 0 && column < _columnParameters.length
				&& _columnParameters[column] >= 0)
		{
			return _columnParameters[column];
		}
		if (getModel() instanceof RmaTableModel)
		{
			return ((RmaTableModel) getModel()).getColumnParameter(column);
		}
		return -1;
	}

	/** The unit system ParamDouble values and units headings are shown in. */
	public void setDisplayUnitsSystem(int unitSystem)
	{
		_displayUnitsSystem = unitSystem;
		for (int i = 0; i < getColumnModel().getColumnCount(); i++)
		{
			TableCellRenderer renderer = getColumnModel().getColumn(i).getCellRenderer();
			if (renderer instanceof UnitsCellRenderer)
			{
				((UnitsCellRenderer) renderer).setDisplayUnitsSystem(unitSystem);
			}
		}
		getTableHeader().repaint();
		repaint();
	}

	/** Shows the numbers of column with digits decimal places. */
	public void setColumnPrecision(int column, int digits)
	{
		_columnPrecision.put(column, digits);
		repaint();
	}

	// ---------------------------------------------------------------- cell editors

	/** Edits column with a combo box (its choices set later) and returns it. */
	public JComboBox<Object> setComboBoxEditor(int column)
	{
		return setComboBoxEditor(column, new Vector<Object>());
	}

	/** Edits column with a combo box offering items and returns it. */
	public <E> JComboBox<E> setComboBoxEditor(int column, E[] items)
	{
		return setComboBoxEditor(column, new Vector<E>(Arrays.asList(items == null ? newArray(0) : items)));
	}

	@SuppressWarnings("unchecked")
	private static <E> E[] newArray(int size)
	{
		return (E[]) new Object[size];
	}

	/** Edits column with a combo box offering items and returns it (the same combo box on every
	 * call for one column). */
	@SuppressWarnings("unchecked")
	public <E> JComboBox<E> setComboBoxEditor(int column, Vector<E> items)
	{
		ComboEditor editor = comboEditor(column);
		editor._items = new Vector<Object>(items == null ? new Vector<E>() : items);
		editor._combo.setModel(new DefaultComboBoxModel<>(editor._items));
		return (JComboBox<E>) (JComboBox<?>) editor._combo;
	}

	/** Gives the combo box of column other choices in row; a column without choices of its own
	 * (setComboBoxEditor) keeps its usual editor in the other rows. */
	public void setComboBoxRowEditor(int row, int column, Vector<?> items)
	{
		comboEditor(column)._rowItems.put(row, new Vector<Object>(items == null ? new Vector<>() : items));
	}

	/** Drops the row choices of column's combo box. */
	public void clearAllComboBoxRowEditorValues(int column)
	{
		TableColumn tc = column(column);
		if (tc != null && tc.getCellEditor() instanceof ComboEditor)
		{
			((ComboEditor) tc.getCellEditor())._rowItems.clear();
		}
	}

	private ComboEditor comboEditor(int column)
	{
		TableColumn tc = column(column);
		if (tc != null && tc.getCellEditor() instanceof ComboEditor)
		{
			return (ComboEditor) tc.getCellEditor();
		}
		ComboEditor editor = new ComboEditor(new JComboBox<>());
		if (tc != null)
		{
			tc.setCellEditor(editor);
		}
		return editor;
	}

	/** A combo box given to some rows only is the editor of those rows alone. */
	@Override
	public TableCellEditor getCellEditor(int row, int column)
	{
		TableCellEditor editor = super.getCellEditor(row, column);
		if (editor instanceof ComboEditor && ((ComboEditor) editor)._items == null
			&& !((ComboEditor) editor)._rowItems.containsKey(row))
		{
			return getDefaultEditor(getColumnClass(column));
		}
		return editor;
	}

	/** Edits column with a number field and returns it. */
	public RmaJDecimalField setDoubleCellEditor(int column)
	{
		return setDoubleCellEditor(column, false);
	}

	/** Edits column with a number field and returns it; with paramValues the column holds
	 * ParamDouble values (tagged with its parameter) even where a cell is still empty. */
	public RmaJDecimalField setDoubleCellEditor(int column, boolean paramValues)
	{
		DecimalEditor editor = new DecimalEditor(paramValues);
		TableColumn tc = column(column);
		if (tc != null)
		{
			tc.setCellEditor(editor);
		}
		return editor._field;
	}

	/** Edits the columns from first to last with number fields. */
	public void setDoubleCellEditor(int first, int last)
	{
		for (int c = first; c <= last; c++)
		{
			setDoubleCellEditor(c, false);
		}
	}

	/** Edits (and shows) column with a check box and returns it. */
	public JCheckBox setCheckBoxCellEditor(int column)
	{
		JCheckBox box = new JCheckBox();
		box.setHorizontalAlignment(SwingConstants.CENTER);
		TableColumn tc = column(column);
		if (tc != null)
		{
			tc.setCellEditor(new DefaultCellEditor(box));
			tc.setCellRenderer(new CheckBoxRenderer());
		}
		return box;
	}

	/** Shows column as buttons and returns the button a click in it presses; the caller adds its
	 * ActionListeners (getEditingRow() tells the row). */
	public JButton setButtonCellEditor(int column)
	{
		ButtonEditor editor = new ButtonEditor();
		TableColumn tc = column(column);
		if (tc != null)
		{
			tc.setCellEditor(editor);
			tc.setCellRenderer(new ButtonRenderer());
		}
		return editor._button;
	}

	/** Edits column with a date-time field (from createDateTimeEditor) and returns it. */
	public RmaJDateTimeField setDateTimeCellEditor(int column)
	{
		RmaJDateTimeField field = createDateTimeEditor();
		TableColumn tc = column(column);
		if (tc != null)
		{
			tc.setCellEditor(new DefaultCellEditor(field)
			{
				@Override
				public boolean stopCellEditing()
				{
					if (!field.isInputValid())
					{
						Toolkit.getDefaultToolkit().beep();
						return false;
					}
					return super.stopCellEditing();
				}
			});
		}
		return field;
	}

	/** The field setDateTimeCellEditor edits with; subclasses may supply their own. */
	public RmaJDateTimeField createDateTimeEditor()
	{
		return new RmaJDateTimeField();
	}

	// ---------------------------------------------------------------- drawing

	/** The font of a cell; null keeps the renderer's. */
	public Font getCellFont(int row, int column)
	{
		return null;
	}

	/** The background of a cell set in _cellBackground or _rowBackground, or null. */
	public Color getCellBackground(int row, int column)
	{
		Color color = _cellBackground.get(row + "," + column);
		return color != null ? color : _rowBackground.get(row);
	}

	/** The foreground of a cell set in _cellForeground or _rowForeground, or null. */
	public Color getCellForeground(int row, int column)
	{
		Color color = _cellForeground.get(row + "," + column);
		return color != null ? color : _rowForeground.get(row);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		TableColumn tc = getColumnModel().getColumn(column);
		if (tc.getCellRenderer() == null)
		{
			Object value = getValueAt(row, column);
			if (value instanceof ParamDouble
					|| (value instanceof Number && _columnPrecision.containsKey(convertColumnIndexToModel(column))))
			{
				return _numberRenderer;
			}
		}
		return super.getCellRenderer(row, column);
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		Component c = super.prepareRenderer(renderer, row, column);
		if (!isCellSelected(row, column))
		{
			Color background = getCellBackground(row, column);
			if (background == null && Boolean.FALSE.equals(_columnEnabled.get(convertColumnIndexToModel(column))))
			{
				background = UIManager.getColor("Panel.background");
			}
			if (background != null)
			{
				c.setBackground(background);
			}
			Color foreground = getCellForeground(row, column);
			if (foreground != null)
			{
				c.setForeground(foreground);
			}
		}
		Font font = getCellFont(row, column);
		if (font != null)
		{
			c.setFont(font);
		}
		return c;
	}

	/** The text of a number cell: converted to the display unit system and rounded to the
	 * column's precision; empty for an undefined value. */
	private String formatNumber(Object value, int column)
	{
		int modelColumn = convertColumnIndexToModel(column);
		double number;
		int precision = -1;
		if (value instanceof ParamDouble)
		{
			ParamDouble p = (ParamDouble) value;
			number = UnitsSupport.convert(p.getValue(), p.getParameterId(), p.getUnitSystem(),
					_displayUnitsSystem);
			precision = p.getPrecision();
		}
		else
		{
			number = ((Number) value).doubleValue();
		}
		if (Double.isNaN(number) || Double.isInfinite(number) || number == UNDEFINED)
		{
			return "";
		}
		precision = _columnPrecision.getOrDefault(modelColumn, precision);
		DecimalFormat format = new DecimalFormat("#,##0.####");
		if (precision >= 0)
		{
			format.setMinimumFractionDigits(precision);
			format.setMaximumFractionDigits(precision);
		}
		return format.format(number);
	}

	// ---------------------------------------------------------------- popup menu

	private void buildPopup()
	{
		_editItems.add(menuItem("Copy", this::copyCells));
		_editItems.add(menuItem("Paste", this::pasteCells));
		_fillItems.add(menuItem("Repeat Fill", this::repeatFill));
		_fillItems.add(menuItem("Linear Fill", this::linearFillSelection));
		_fillItems.add(menuItem("Value Fill...", this::askValueFill));
		_insertAppendItems.add(menuItem("Insert " + getItemType(), () -> insertRow(new Vector<>(),
				Math.max(0, getSelectedRow()))));
		_insertAppendItems.add(menuItem("Append " + getItemType(), () -> appendRow(new Vector<>())));
		_deleteItems.add(menuItem("Delete " + getItemType(), this::deleteSelectedRows));
		_sumItems.add(menuItem("Sum Selected Cells", this::showSum));
		for (List<JMenuItem> group : Arrays.asList(_editItems, _fillItems, _insertAppendItems, _deleteItems,
				_sumItems))
		{
			for (JMenuItem item : group)
			{
				_popup.add(item);
			}
		}
	}

	private static JMenuItem menuItem(String text, Runnable action)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> action.run());
		return item;
	}

	/** Replaces the table's popup menu. */
	public void setPopupMenu(JPopupMenu popup)
	{
		_popup = popup;
	}

	/** Puts item into the popup menu at index. */
	public void addPopupItem(JMenuItem item, int index)
	{
		_popup.insert(item, Math.max(0, Math.min(index, _popup.getComponentCount())));
	}

	/** Where the popup menu was last asked for. */
	public Point getPopupPoint()
	{
		return _popupPoint == null ? null : new Point(_popupPoint);
	}

	public void removePopuMenuFillOptions()
	{
		removeItems(_fillItems);
	}

	public void removePopupMenuInsertAppendOnly()
	{
		removeItems(_insertAppendItems);
	}

	public void removePopupMenuRowEditingOptions()
	{
		removeItems(_insertAppendItems);
		removeItems(_deleteItems);
	}

	public void removePopupMenuSumOptions()
	{
		removeItems(_sumItems);
	}

	private void removeItems(List<JMenuItem> items)
	{
		for (JMenuItem item : items)
		{
			_popup.remove(item);
		}
		items.clear();
	}

	/** Shows the popup menu for a popup click, selecting the clicked cell first when it is not
	 * selected. */
	protected void handlePopupMenu(MouseEvent e)
	{
		_popupPoint = e.getPoint();
		int row = rowAtPoint(_popupPoint);
		int column = columnAtPoint(_popupPoint);
		if (row >= 0 && column >= 0 && !isCellSelected(row, column))
		{
			changeSelection(row, column, false, false);
		}
		boolean numbers = !isContentsTable();
		for (JMenuItem item : _editItems)
		{
			item.setEnabled(_editable || !"Paste".equals(item.getText()));
		}
		for (JMenuItem item : _fillItems)
		{
			item.setVisible(numbers);
			item.setEnabled(_editable);
		}
		for (JMenuItem item : _sumItems)
		{
			item.setVisible(numbers);
		}
		for (List<JMenuItem> group : Arrays.asList(_insertAppendItems, _deleteItems))
		{
			for (JMenuItem item : group)
			{
				item.setEnabled(_editable && _addRemoveEnabled);
			}
		}
		if (_popup.getComponentCount() > 0)
		{
			_popup.show(this, e.getX(), e.getY());
		}
	}

	// ---------------------------------------------------------------- menu actions

	private void deleteSelectedRows()
	{
		int[] rows = getSelectedRows();
		for (int i = rows.length - 1; i >= 0; i--)
		{
			deleteRow(rows[i]);
		}
	}

	private void copyCells()
	{
		TransferHandler.getCopyAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "copy"));
		int[] rows = getSelectedRows();
		int[] columns = getSelectedColumns();
		if (rows.length > 0 && columns.length > 0)
		{
			fireTableChangeEvent(TableUpdateEvent.COPY, rows[0], columns[0], rows[rows.length - 1],
					columns[columns.length - 1]);
		}
	}

	/** Pastes tab-separated lines from the clipboard, starting at the first selected cell. */
	private void pasteCells()
	{
		int row0 = getSelectedRow();
		int column0 = getSelectedColumn();
		if (row0 < 0 || column0 < 0)
		{
			return;
		}
		String text;
		try
		{
			text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		}
		catch (Exception e)
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		commitEdit(true);
		String[] lines = text.split("\r?\n");
		int lastRow = row0;
		int lastColumn = column0;
		for (int r = 0; r < lines.length && row0 + r < getRowCount(); r++)
		{
			String[] cells = lines[r].split("\t", -1);
			for (int c = 0; c < cells.length && column0 + c < getColumnCount(); c++)
			{
				if (isCellEditable(row0 + r, column0 + c))
				{
					setValueAt(cells[c], row0 + r, column0 + c);
					lastRow = row0 + r;
					lastColumn = Math.max(lastColumn, column0 + c);
				}
			}
		}
		fireTableChangeEvent(TableUpdateEvent.PASTE, row0, column0, lastRow, lastColumn);
	}

	private void showSum()
	{
		double sum = 0;
		int count = 0;
		for (int row : getSelectedRows())
		{
			for (int column : getSelectedColumns())
			{
				if (_dateColumns.contains(convertColumnIndexToModel(column)))
				{
					continue;
				}
				double value = toDouble(getValueAt(row, column));
				if (!Double.isNaN(value))
				{
					sum += value;
					count++;
				}
			}
		}
		DecimalFormat format = new DecimalFormat("#,##0.####");
		String message = "Sum: " + format.format(sum) + "\nCount: " + count
				+ (count > 0 ? "\nAverage: " + format.format(sum / count) : "");
		JOptionPane.showMessageDialog(this, message, "Sum of Selected Cells", JOptionPane.INFORMATION_MESSAGE);
	}

	private void askValueFill()
	{
		String answer = JOptionPane.showInputDialog(this, "Value:", "Value Fill", JOptionPane.QUESTION_MESSAGE);
		if (answer == null)
		{
			return;
		}
		double value = toDouble(answer.trim());
		if (Double.isNaN(value))
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		valueFill(value, true);
	}

	private void linearFillSelection()
	{
		int[] rows = getSelectedRows();
		if (rows.length < 2)
		{
			return;
		}
		for (int column : getSelectedColumns())
		{
			int first = rows[0];
			int last = rows[rows.length - 1];
			linearFill(new CellLocation(first, column, getValueAt(first, column)),
					new CellLocation(last, column, getValueAt(last, column)));
		}
	}

	// ---------------------------------------------------------------- fills

	/** Fills the cells from start to end (down a column or along a row) with values on the straight
	 * line between start's and end's values. */
	public void linearFill(CellLocation start, CellLocation end)
	{
		double v0 = toDouble(start.getValue());
		double v1 = toDouble(end.getValue());
		if (Double.isNaN(v0) || Double.isNaN(v1))
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		commitEdit(true);
		boolean down = start.getColumn() == end.getColumn();
		int from = down ? start.getRow() : start.getColumn();
		int to = down ? end.getRow() : end.getColumn();
		int steps = to - from;
		if (steps == 0)
		{
			return;
		}
		for (int i = 1; i < Math.abs(steps); i++)
		{
			int index = from + Integer.signum(steps) * i;
			int row = down ? index : start.getRow();
			int column = down ? start.getColumn() : index;
			fillCell(row, column, v0 + (v1 - v0) * i / Math.abs(steps));
		}
		fireTableChangeEvent(TableUpdateEvent.FILL, Math.min(start.getRow(), end.getRow()),
				Math.min(start.getColumn(), end.getColumn()), Math.max(start.getRow(), end.getRow()),
				Math.max(start.getColumn(), end.getColumn()));
	}

	/** Fills the selected cells of each selected column with the value of its first selected
	 * cell. */
	public void repeatFill()
	{
		int[] rows = getSelectedRows();
		int[] columns = getSelectedColumns();
		if (rows.length < 2 || columns.length == 0)
		{
			return;
		}
		commitEdit(true);
		for (int column : columns)
		{
			if (_dateColumns.contains(convertColumnIndexToModel(column)))
			{
				continue;
			}
			Object value = getValueAt(rows[0], column);
			for (int i = 1; i < rows.length; i++)
			{
				if (isCellEditable(rows[i], column))
				{
					setValueAt(value, rows[i], column);
				}
			}
		}
		fireTableChangeEvent(TableUpdateEvent.FILL, rows[0], columns[0], rows[rows.length - 1],
				columns[columns.length - 1]);
	}

	/** Puts value into the selected cells (fillSelected) or into every cell of the selected
	 * columns. */
	protected void valueFill(double value, boolean fillSelected)
	{
		int[] columns = getSelectedColumns();
		if (columns.length == 0)
		{
			return;
		}
		commitEdit(true);
		int[] rows = fillSelected ? getSelectedRows() : allRows();
		for (int column : columns)
		{
			for (int row : rows)
			{
				fillCell(row, column, value);
			}
		}
		if (rows.length > 0)
		{
			fireTableChangeEvent(TableUpdateEvent.FILL, rows[0], columns[0], rows[rows.length - 1],
					columns[columns.length - 1]);
		}
	}

	private int[] allRows()
	{
		int[] rows = new int[getRowCount()];
		for (int i = 0; i < rows.length; i++)
		{
			rows[i] = i;
		}
		return rows;
	}

	/** Sets a number into an editable cell: a ParamDouble cell keeps its parameter and units (the
	 * value taken as in the display unit system), any other cell gets a Double. */
	private void fillCell(int row, int column, double value)
	{
		if (!isCellEditable(row, column) || _dateColumns.contains(convertColumnIndexToModel(column)))
		{
			return;
		}
		Object old = getValueAt(row, column);
		if (old instanceof ParamDouble)
		{
			ParamDouble p = (ParamDouble) old;
			double stored = UnitsSupport.convert(value, p.getParameterId(), _displayUnitsSystem, p.getUnitSystem());
			setValueAt(new ParamDouble(stored, p.getParameterId(), p.getUnitSystem(), p.getPrecision()), row, column);
		}
		else
		{
			setValueAt(Double.valueOf(value), row, column);
		}
	}

	/** The number a cell value stands for, or NaN. */
	private static double toDouble(Object value)
	{
		if (value instanceof ParamDouble)
		{
			double v = ((ParamDouble) value).getValue();
			return v == UNDEFINED ? Double.NaN : v;
		}
		if (value instanceof Number)
		{
			return ((Number) value).doubleValue();
		}
		if (value != null)
		{
			try
			{
				return Double.parseDouble(value.toString().trim().replace(",", ""));
			}
			catch (NumberFormatException e)
			{
				return Double.NaN;
			}
		}
		return Double.NaN;
	}

	// ---------------------------------------------------------------- change listeners

	public void addTableChangeListener(TableChangeListener listener)
	{
		if (listener != null && !_changeListeners.contains(listener))
		{
			_changeListeners.add(listener);
		}
	}

	public void removeTableChangeListener(TableChangeListener listener)
	{
		_changeListeners.remove(listener);
	}

	/** Tells the TableChangeListeners that the cells from (startRow, startColumn) to (stopRow,
	 * stopColumn) changed for reason (a TableUpdateEvent constant). */
	public void fireTableChangeEvent(int reason, int startRow, int startColumn, int stopRow, int stopColumn)
	{
		if (_changeListeners == null || _changeListeners.isEmpty())
		{
			return;
		}
		TableUpdateEvent event = new TableUpdateEvent(this, reason, startRow, startColumn, stopRow, stopColumn);
		for (TableChangeListener listener : new ArrayList<>(_changeListeners))
		{
			listener.tableDataChanged(event);
		}
	}

	/** Adds listener to the table's model. */
	public void addTableModelListener(TableModelListener listener)
	{
		getModel().addTableModelListener(listener);
	}

	// ---------------------------------------------------------------- renderers and editors

	/** Shows numbers (and ParamDouble values) right-aligned, as formatNumber gives them. */
	private static final class NumberRenderer extends DefaultTableCellRenderer
	{
		NumberRenderer()
		{
			setHorizontalAlignment(SwingConstants.RIGHT);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			String text = value == null ? "" : ((RmaJTable) table).formatNumber(value, column);
			return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
		}
	}

	/** Shows Boolean.TRUE and "true" as a ticked box. */
	private static final class CheckBoxRenderer extends JCheckBox implements TableCellRenderer
	{
		CheckBoxRenderer()
		{
			setHorizontalAlignment(SwingConstants.CENTER);
			setBorderPainted(false);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			setSelected(value != null && "true".equalsIgnoreCase(value.toString()));
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			setEnabled(table.isEnabled());
			return this;
		}
	}

	/** Shows the cell text on a button. */
	private static final class ButtonRenderer extends JButton implements TableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			setText(value == null ? "" : value.toString());
			setEnabled(table.isEnabled());
			return this;
		}
	}

	/** A button in the cell; after its ActionListeners ran, the edit ends without a new value. */
	private static final class ButtonEditor extends AbstractCellEditor implements TableCellEditor
	{
		private final JButton _button = new JButton();
		private Object _value;

		ButtonEditor()
		{
			// Added first, so it runs after the caller's listeners.
			_button.addActionListener(e -> SwingUtilities.invokeLater(this::cancelCellEditing));
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column)
		{
			_value = value;
			_button.setText(value == null ? "" : value.toString());
			return _button;
		}

		@Override
		public Object getCellEditorValue()
		{
			return _value;
		}
	}

	/** A combo box whose choices are the column's, or the row's where setComboBoxRowEditor gave
	 * some (the column's are null until setComboBoxEditor gives some). */
	private static final class ComboEditor extends DefaultCellEditor
	{
		private final JComboBox<Object> _combo;
		private Vector<Object> _items;
		private final Map<Integer, Vector<Object>> _rowItems = new HashMap<>();

		ComboEditor(JComboBox<Object> combo)
		{
			super(combo);
			_combo = combo;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column)
		{
			Vector<Object> items = _rowItems.get(row);
			if (items == null)
			{
				items = _items;
			}
			if (!sameItems(items))
			{
				_combo.setModel(new DefaultComboBoxModel<>(items));
			}
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}

		private boolean sameItems(Vector<Object> items)
		{
			if (_combo.getItemCount() != items.size())
			{
				return false;
			}
			for (int i = 0; i < items.size(); i++)
			{
				if (_combo.getItemAt(i) != items.get(i))
				{
					return false;
				}
			}
			return true;
		}
	}

	/** An RmaJDecimalField in the cell. A ParamDouble cell is edited in the table's display unit
	 * system and gives back a new ParamDouble; an empty entry gives "". */
	private final class DecimalEditor extends AbstractCellEditor implements TableCellEditor
	{
		private final RmaJDecimalField _field = new RmaJDecimalField();
		private final boolean _paramValues;
		private ParamDouble _param;
		private int _column;

		DecimalEditor(boolean paramValues)
		{
			_paramValues = paramValues;
			_field.setBorder(null);
			_field.addActionListener(e -> stopCellEditing());
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column)
		{
			_column = table.convertColumnIndexToModel(column);
			_param = value instanceof ParamDouble ? (ParamDouble) value : null;
			_field.setDisplayUnitsSystem(_displayUnitsSystem);
			if (_param != null)
			{
				_field.setValue(_param);
			}
			else if (value instanceof Number)
			{
				_field.setValue(((Number) value).doubleValue());
			}
			else
			{
				_field.setValue(UNDEFINED);
				_field.setText(value == null ? "" : value.toString());
			}
			return _field;
		}

		@Override
		public Object getCellEditorValue()
		{
			double value = _field.getValueUndefined();
			if (_param != null)
			{
				return new ParamDouble(value, _param.getParameterId(), _param.getUnitSystem(), _param.getPrecision());
			}
			if (value == UNDEFINED)
			{
				return "";
			}
			int parameter = getColumnParameter(_column);
			if (_paramValues && parameter >= 0)
			{
				int system = _displayUnitsSystem > 0 ? _displayUnitsSystem : RmaJDialog.getUnitSystem();
				return new ParamDouble(value, parameter, system);
			}
			return Double.valueOf(value);
		}

		@Override
		public boolean stopCellEditing()
		{
			if (!_field.isInputValid())
			{
				Toolkit.getDefaultToolkit().beep();
				return false;
			}
			return super.stopCellEditing();
		}
	}

	/** Shows a units placeholder "%S" in a heading as the units of the column's parameter. */
	private static final class UnitsHeaderRenderer implements TableCellRenderer
	{
		private final TableCellRenderer _delegate;

		UnitsHeaderRenderer(TableCellRenderer delegate)
		{
			_delegate = delegate;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			if (table instanceof RmaJTable && value instanceof String)
			{
				value = ((RmaJTable) table).replaceUnits((String) value, column);
			}
			return _delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}
}
