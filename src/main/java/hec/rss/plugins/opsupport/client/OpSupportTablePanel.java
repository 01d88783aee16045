/*
 * Hosts the time-series grid for one tab. It builds an OpSupportTable with a Date/Time row header
 * and popup actions. fillForm then binds a tab configuration to the table model and row-header
 * model, and registers this panel as a selection, model and table-change listener. Selection
 * changes flow back to the parent tab panel, which refreshes its action panel and the selected
 * model variable. Editing commands read the current row and column selection and pass indices to
 * the tab configuration. Every command returns early until fillForm has set a configuration.
 */
package hec.rss.plugins.opsupport.client;

import hec.dataui.tx.awt.ScrollViewData;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.model.Interpolate;
import hec.model.RunTimeWindow;
import hec.rss.model.RssRun;
import hec.rss.plugins.opsupport.client.otfEditor.OtfEditor;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OpSupportTabConfig;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJTable;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;

public class OpSupportTablePanel extends JPanel implements ListSelectionListener, TableModelListener, TableChangeListener
{
	/**
	 * The grid itself, created in buildComponents. OpSupportTable and OpSupportTableModel also
	 * read it directly through package access.
	 */
	OpSupportTable _table;

	/**
	 * Starts as four placeholder names. OpSupportTableModel.setData replaces it with one name per
	 * model variable, or "N/A" where a variable is missing.
	 */
	String[] _headers;

	OpSupportTableModel _tableModel;

	/**
	 * Supplies the Date/Time row header. It receives the same tab configuration as the main model
	 * in fillForm.
	 */
	private OpSupportRowHeaderModel _rowHeaderModel;

	/**
	 * Receives selection updates and the add/edit variable requests from the popup menu.
	 */
	OpSupportTabPanel _parent;

	/**
	 * Null until fillForm runs, and null again if fillForm is given null. Every command checks it
	 * before acting.
	 */
	OpSupportTabConfig _tabConfig;

	/**
	 * Entry 0 is null and is what OpSupportTable.getCellBackground returns when the drawing
	 * properties give no background.
	 */
	static Color[] bgColors =
		{ null, new Color(180, 180, 180), new Color(180, 180, 180), new Color(220, 220, 220) };

	/**
	 * Entry 0 (black) is the foreground OpSupportTable.getCellForeground falls back to when the
	 * drawing properties give none.
	 */
	static Color[] fgColors =
		{ Color.BLACK, Color.BLUE.darker(), Color.BLACK, Color.DARK_GRAY.darker(), Color.GREEN.darker(), Color.RED, Color.MAGENTA,
			Color.BLUE };

	Vector _selectedCells = null;

	private ScrollViewData _scrollViewData;

	/**
	 * The header table returned by setViewportRowHeader. OpSupportTable.getHecTimeForRow reads row
	 * times from its column 0.
	 */
	RmaJTable _rowHeaderTable;

	/**
	 * Mirrors row-header clicks into whole-row selections of the main table. It is attached in
	 * fillForm, not at construction.
	 */
	private ListSelectionListener _rowHeaderSelectListener;

	/**
	 * Fetched from OpSupportFrame after the components are built. It is handed to each model
	 * variable when per-cell colors and fonts are resolved.
	 */
	OsiTableProperties _tableProperties;

	/**
	 * OpSupportTable.handlePopupMenu enables or disables this before each popup, depending on
	 * whether the clicked cell is editable.
	 */
	Action _otfAction;

	/**
	 * At most one editor per column index. An entry is removed when its editor is hidden, so a
	 * request for an open column reuses the editor that is already showing.
	 */
	Map<Integer, OtfEditor> _otfEditors = new HashMap<Integer, OtfEditor>();

	public OpSupportTablePanel(OpSupportTabPanel parent)
	{
		super();
		_parent = parent;
		buildComponents();
		_tableProperties = OpSupportFrame.getTableProperties();
	}

	private void buildComponents()
	{
		setLayout(new GridBagLayout());

		_headers = new String[4];
		_headers[0] = "Date/Time";
		_headers[1] = "Loc1";
		_headers[2] = "Loc2";
		_headers[3] = "Loc3";

		_table = new OpSupportTable(this, this, _headers);
		initTable();

		Insets insets = new Insets(0, 0, 0, 0);

		add(_table.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
			insets, 0, 0));

		// This panel's own selection listener is detached before clearing and re-adding rows, so
		// the per-row changes do not each update the parent. When rows are selected, the listener
		// is reattached and one valueChanged(null) reports the final selection.
		_rowHeaderSelectListener = new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				_table.getSelectionModel().removeListSelectionListener(OpSupportTablePanel.this);
				_table.clearSelection();

				int[] selectedRows = _rowHeaderTable.getSelectedRows();
				if (selectedRows == null || selectedRows.length == 0)
				{
					_table.getSelectionModel().addListSelectionListener(OpSupportTablePanel.this);
					return;
				}
				// Batching the additions marks them as one adjusting change on the selection
				// model.
				_table.getSelectionModel().setValueIsAdjusting(true);
				for (int i = 0; i < selectedRows.length; i++)
				{
					_table.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
				}
				_table.getSelectionModel().setValueIsAdjusting(false);
				_table.getSelectionModel().addListSelectionListener(OpSupportTablePanel.this);
				OpSupportTablePanel.this.valueChanged((ListSelectionEvent) null);
			}

		};

	}

	public OpSupportMainPanel getMainPanel()
	{
		return _parent.getMainPanel();
	}

	public void fireTableDataChanged()
	{
		_tableModel.fireTableDataChanged();
	}

	public void addTableListener(TableModelListener listener)
	{
		_tableModel.addTableModelListener(listener);
	}

	public void removeTableListener(TableModelListener listener)
	{
		_tableModel.removeTableModelListener(listener);
	}

	/**
	 * The model and row-header model start without data. Until fillForm supplies a configuration,
	 * the model reports five empty, non-editable rows.
	 */
	private void initTable()
	{
		_tableModel = new OpSupportTableModel(this, _headers);
		_table.setModel(_tableModel);
		String[] rowHeaderNames =
			{ "Date/Time" };
		_rowHeaderModel = new OpSupportRowHeaderModel(this, rowHeaderNames);

		_table.setRowSelectionAllowed(true);
		_rowHeaderTable = _table.setViewportRowHeader(_rowHeaderModel, null, null, 120);
		_table.setColumnWidths(new int[] { 110, 70 });

		Action action = new AbstractAction("Edit Variable....")
		{
			public void actionPerformed(ActionEvent e)
			{
				_parent.editVariable();
			}
		};
		JMenuItem item = new JMenuItem(action);
		_table.addPopupItem(item, 1);

		action = new AbstractAction("Add Variable....")
		{
			public void actionPerformed(ActionEvent e)
			{
				_parent.addVariable();
			}
		};
		item = new JMenuItem(action);
		_table.addPopupItem(item, 1);
		
		_otfAction = new AbstractAction("OTF Fill Editor...")
		{
			public void actionPerformed(ActionEvent e)
			{
				otfEditorAction();
			}
		};

		_otfAction.putValue(Action.SHORT_DESCRIPTION, "Opens the On-The-Fly Fill Editor");
		item = new JMenuItem(_otfAction);
		_table.addPopupItem(item, 0);
		_table.removePopupMenuRowEditingOptions();

		// By this point `action` holds the Add Variable action, so right-clicking the scroll pane
		// outside the cells offers only Add Variable.
		JPopupMenu addVarMenu = new JPopupMenu();
		addVarMenu.add(action);
		_table.getScrollPane().setComponentPopupMenu(addVarMenu);

		_table.addDateColumn(-1);
	}

	/**
	 * Chooses the variable of the selected column, or the first variable if none is selected, and
	 * does nothing when neither exists. The editor is keyed by the column under the popup point.
	 */
	final void otfEditorAction()
	{
		OpSupportModelVariable modVariable = getSelectedModelVariable();
		if (modVariable == null)
			modVariable = _tabConfig.getModelVariable(0);
		if (modVariable == null)
			return;
		
		HecTime beginTime = null;
		HecTime endTime = null;
		
		// check for a multi-row selection
		int[] selRows = _table.getSelectedRows();
		Point p = _table.getPopupPoint();
		final int col = _table.columnAtPoint(p);
		// With zero or one selected row, only a begin time is set: the time of the row under the
		// popup point, with end left null. With rows 4 to 9 selected, begin and end are the times
		// of rows 4 and 9, because getSelectedRows is ascending.
		if (selRows == null || selRows.length <= 1)
		{
			int row = _table.rowAtPoint(p);
			beginTime = _table.getHecTimeForRow(row);
		}			
		else // have multiple selected rows
		{
			beginTime 	= _table.getHecTimeForRow(selRows[0]);
			endTime 	= _table.getHecTimeForRow(selRows[selRows.length-1]);
		}
		
		OtfEditor ed = _otfEditors.get(col);
		if (ed == null)
		{
			// The index is the count of editors open at the moment this one is created.
			int index = _otfEditors.size();
			RssRun run = _tabConfig.getOsConfig().getRssRun();
			RunTimeWindow window = run == null ? null : run.getRunTimeWindow();
			ed = new OtfEditor(SwingUtilities.windowForComponent(this), _table, modVariable, index, col, window)
			{
				// Hiding the editor drops its map entry, so the next request for this column
				// builds a fresh editor.
				public void setVisible(boolean visible)
				{
					if (!visible)
						_otfEditors.remove(col);
					super.setVisible(visible);
				}
			};
			_otfEditors.put(col, ed);
		}
		// Times are reset on every call, so a reused editor picks up the current selection.
		ed.setTimes(beginTime, endTime);
		ed.setVisible(true);
	}
	public void clearForm()
	{}

	/**
	 * The configuration is stored before the null check, so passing null leaves commands disabled.
	 * Each listener is removed before it is added, which keeps exactly one registration when
	 * fillForm is called again for a new configuration.
	 */
	public void fillForm(OpSupportTabConfig tabConfig)
	{
		_tabConfig = tabConfig;

		clearForm();
		if (tabConfig == null)
		{
			return;
		}
		_tableModel.setData(tabConfig);
		_rowHeaderModel.setData(tabConfig);

		int ncols = _tabConfig.getNumModelVariables();
		_table.getColumnModel();
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_table.getScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		for (int i = 0; i < ncols; ++i)
		{
			_table.setDoubleCellEditor(i);
		}
		// The configured column width is applied as both the minimum and the preferred width.
		int colwidth = tabConfig.getOsConfig().getColumnWidth();
		setColumnWidth(colwidth, colwidth);
		setDecimalPosition(tabConfig.getOsConfig().getDecimalPrecision());
		_table.removeTableChangeListener(this);
		_table.addTableChangeListener(this);
		_tableModel.removeTableModelListener(this);
		_tableModel.addTableModelListener(this);
		ListSelectionModel model = _table.getSelectionModel();
		model.removeListSelectionListener(this);
		model.addListSelectionListener(this);
		model = _table.getColumnModel().getSelectionModel();
		model.removeListSelectionListener(this);
		model.addListSelectionListener(this);
		model = _rowHeaderTable.getSelectionModel();
		model.removeListSelectionListener(_rowHeaderSelectListener);
		model.addListSelectionListener(_rowHeaderSelectListener);

	}

	/**
	 * Touches only the first getNumModelVariables columns. Before fillForm it silently does
	 * nothing.
	 */
	void setColumnWidth(int min, int pref)
	{
		if(_tabConfig == null || _table == null)
		{
			return;
		}
		final int columns = _tabConfig.getNumModelVariables();
		final TableColumnModel tableColModel = _table.getColumnModel();
		for(int i = 0; i < columns; ++i)
		{
			tableColModel.getColumn(i).setMinWidth(min);
			tableColModel.getColumn(i).setPreferredWidth(pref);
		}
	}

	/**
	 * Returns true when there is no table and false when there is no model. Otherwise it returns
	 * the configuration's save result.
	 */
	public boolean saveForm()
	{
		if (_table == null)
		{
			return true;
		}
		// The pending cell edit is committed first, so a value still being typed reaches the model
		// before saveData.
		_table.commitEdit(true);
		if (_tableModel == null)
		{
			return false;
		}
		return _tableModel.saveData();
	}

	public void refreshData()
	{
		if (_tableModel != null)
		{
			_tableModel.refreshData();// this calls _tabConfig.refreshData();
		}
	}

	/**
	 * Each selected column is computed at the first selected row (-1 if no row is selected). With
	 * no column selected but a row selected, every column is computed at that row.
	 */
	public void computeRession()
	{
		if (_table == null)
			return;
		if (_tabConfig == null)
			return;
		int[] cols = _table.getSelectedColumns();
		_table.getSelectedColumn();
		int selRow = _table.getSelectedRow();
		if (cols != null && cols.length > 0)
		{
			for (int i = 0; i < cols.length; ++i)
			{
				_tabConfig.computeRession(cols[i], selRow);
			}
			return;
		}
		int ncolumns = _tableModel.getColumnCount();
		if (selRow >= 0)
		{
			for (int i = 0; i < ncolumns; ++i)
				_tabConfig.computeRession(i, selRow);
		}
	}

	/**
	 * The first selected column index, or -1 when none is selected, is passed straight to
	 * getModelVariable.
	 */
	public OpSupportModelVariable getSelectedModelVariable()
	{
		if (_table == null)
			return null;
		if (_tabConfig == null)
			return null;
		OpSupportModelVariable modVariable;

		int selCol = _table.getSelectedColumn();

		modVariable = _tabConfig.getModelVariable(selCol);
		return modVariable;
	}

	public void clearTimeSeriesSelected()
	{
		if (_table == null)
			return;
		if (_tabConfig == null)
			return;
		int[] cols = _table.getSelectedColumns();
		_table.getSelectedColumn();
		int selRow = _table.getSelectedRow();
		// The end row is the first selected row plus the selection count. For example, rows 3 to 5
		// selected give selRow 3 and endRow 6.
		int endRow = selRow + _table.getSelectedRowCount();
		if (cols != null && cols.length > 0)
		{
			for (int i = 0; i < cols.length; ++i)
			{
				_tabConfig.clearTimeSeries(cols[i], selRow, endRow);
			}
			return;
		}
		int ncolumns = _tableModel.getColumnCount();
		if (selRow >= 0)
		{
			for (int i = 0; i < ncolumns; ++i)
				_tabConfig.clearTimeSeries(i, selRow, endRow);
		}
	}

	/**
	 * Passes -1 as the end row for each selected column, or for every column when only a row is
	 * selected.
	 */
	public void clearTimeSeriesBelow()
	{
		if (_table == null)
			return;
		if (_tabConfig == null)
			return;
		int[] cols = _table.getSelectedColumns();
		_table.getSelectedColumn();
		int selRow = _table.getSelectedRow();
		if (cols != null && cols.length > 0)
		{
			for (int i = 0; i < cols.length; ++i)
			{
				_tabConfig.clearTimeSeries(cols[i], selRow, -1);
			}
			return;
		}
		int ncolumns = _tableModel.getColumnCount();
		if (selRow >= 0)
		{
			for (int i = 0; i < ncolumns; ++i)
				_tabConfig.clearTimeSeries(i, selRow, -1);
		}
	}

	/**
	 * Passes -1 for both row bounds. The all-columns fallback still requires some row to be
	 * selected.
	 */
	public void clearTimeSeriesVariable()
	{
		if (_table == null)
			return;
		if (_tabConfig == null)
			return;
		int[] cols = _table.getSelectedColumns();
		_table.getSelectedColumn();
		int selRow = _table.getSelectedRow();
		if (cols != null && cols.length > 0)
		{
			for (int i = 0; i < cols.length; ++i)
			{
				_tabConfig.clearTimeSeries(cols[i], -1, -1);
			}
			return;
		}
		int ncolumns = _tableModel.getColumnCount();
		if (selRow >= 0)
		{
			for (int i = 0; i < ncolumns; ++i)
				_tabConfig.clearTimeSeries(i, -1, -1);
		}
	}

	/**
	 * Passes -1 for the column and both rows in one call.
	 */
	public void clearTimeSeriesAll()
	{
		if (_table == null)
			return;
		if (_tabConfig == null)
			return;
		_tabConfig.clearTimeSeries(-1, -1, -1);
	}

	/**
	 * Same dispatch as computeRession. When neither a column nor a row is selected, it still calls
	 * calcLocal once with -1 and -1.
	 */
	public void calcLocal()
	{
		if (_table == null)
			return;
		if (_tabConfig == null)
			return;
		int[] cols = _table.getSelectedColumns();
		int selCol = _table.getSelectedColumn();
		int selRow = _table.getSelectedRow();
		if (cols != null && cols.length > 0)
		{
			for (int i = 0; i < cols.length; ++i)
			{
				_tabConfig.calcLocal(cols[i], selRow);
			}
			return;
		}
		int ncolumns = _tableModel.getColumnCount();
		if (selRow >= 0)
		{
			for (int i = 0; i < ncolumns; ++i)
				_tabConfig.calcLocal(i, selRow);
		}
		else
			_tabConfig.calcLocal(selCol, selRow);
	}

	/**
	 * Passes the first selected column and row unchanged. Either one may be -1.
	 */
	public void setToObs()
	{
		if (_table == null)
			return;
		if (_tabConfig == null)
			return;
		int selCol = _table.getSelectedColumn();
		int selRow = _table.getSelectedRow();
		_tabConfig.setToObs(selCol, selRow);
	}

	/**
	 * The precision is stored in the model, which rounds every value it returns to that many
	 * decimals. The table is repainted only while this panel is visible.
	 */
	public void setDecimalPosition(int precision)
	{
		if (_tableModel == null)
			return;
		_tableModel.setDecimalPosition(precision);
		if (this.isVisible())
		{
			_tableModel.fireTableDataChanged();
		}
	}

	public void setColWidth(int width)
	{
		setColumnWidth(width, width);
	}

	/**
	 * Selects rows with this panel's listener detached, then reports once through
	 * valueChanged(null). When the top of the first row lies outside the visible band, the view is
	 * scrolled to centre it. Example: row height 16, row 50 gives rowBase 800. With scroll value 0
	 * and a 400-pixel viewport, 800 is past 399, so the value becomes 800 - 200 = 600.
	 */
	public boolean setSelectedRows(int[] rows)
	{
		if (_table == null)
			return false;
		if (rows == null || rows.length <= 0)
			return false;
		JScrollPane sp = _table.getScrollPane();
		ListSelectionModel selModel = _table.getSelectionModel();
		selModel.removeListSelectionListener(this);
		selModel.setValueIsAdjusting(true);
		selModel.clearSelection();
		for (int i = 0; i < rows.length; ++i)
		{
			selModel.addSelectionInterval(rows[i], rows[i]);
		}
		JScrollBar vsb = sp.getVerticalScrollBar();
		int val = vsb.getValue();
		int viewportHeight = vsb.getVisibleAmount();
		int rowHeight = _table.getRowHeight();
		int selRow = rows[0];
		int rowBase = selRow * rowHeight;
		if (rowBase < val + 1 || rowBase > val + viewportHeight - 1)
		{
			val = rowBase - viewportHeight / 2;
			if (val < 0)
				val = 0;
			vsb.setValue(val);
		}
		valueChanged((ListSelectionEvent) null);
		selModel.setValueIsAdjusting(false);
		selModel.addListSelectionListener(this);
		return true;
	}

	// use HecTime instead of doubles?
	public void interpolateToLine(int col, double[] xvals, double[] yvals)
	{
		if (xvals == null || xvals.length <= 0)
			return;
		if (yvals == null || yvals.length <= 0)
			return;
		int npts = xvals.length;
		OpSupportModelVariable modelVar = _tabConfig.getModelVariable(col);
		if (modelVar == null)
			return;
		TimeSeriesContainer tsc = modelVar.getEditableTSContainer();
		if (tsc == null)
			return;
		int[] times = tsc.times;
		int minIndex = times.length;
		int maxIndex = 0;
		// A pending edit is committed first so it cannot later overwrite the interpolated values.
		_table.commitEdit(true);
		for (int i = 0; i < npts - 1; ++i)
		{
			// Each x is rounded to the nearest whole time value before it is searched in the time
			// array.
			int x1 = (int) (xvals[i] + 0.5);
			int x2 = (int) (xvals[i + 1] + 0.5);
			int arraySize = times.length;
			int index1 = Interpolate.bisearch(times, x1, arraySize);
			int index2 = Interpolate.bisearch(times, x2, arraySize);
			if (index1 < 0)
				index1 = 0;
			if (index2 > arraySize - 1)
				index2 = arraySize - 1;
			// Moving index1 past a time that lies before x1 keeps the first written row inside the
			// segment.
			if (times[index1] < x1)
				++index1;
			if (minIndex > index1)
				minIndex = index1;
			if (maxIndex < index2)
				maxIndex = index2;
			double m = yvals[i + 1] - yvals[i];
			double denom = xvals[i + 1] - xvals[i];
			for (int j = index1; j <= index2; ++j)
			{
				if (_tableModel.isCellEditable(j, col))
				{
					double y = m * ((times[j] - xvals[i]) / denom) + yvals[i];
					_table.setValueAt(y, j, col);
				}
			}
		}
		// minIndex starts at the array length and maxIndex at 0. With fewer than two points no
		// segment runs, selNum is not positive, and nothing is selected.
		int selNum = maxIndex - minIndex + 1;
		if (selNum <= 0)
			return;
		int[] selRows = new int[selNum];
		for (int i = 0; i < selNum; ++i)
			selRows[i] = i + minIndex;
		setSelectedRows(selRows);
	}

	/**
	 * A null event comes from internal callers and is always treated as a final change. Adjusting
	 * events from the selection models are skipped.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if (e != null)
		if (e.getValueIsAdjusting())
			return;
		_parent.updateActionPanel();
		int col = _table.getSelectedColumn();
		if (col >= 0)
			_parent.updateModelVariableSelection(col);
	}

	public void commitTableEdit(boolean gototable)
	{
		if (_table != null)
			_table.commitEdit(gototable);
	}

	public boolean isTableEditing()
	{
		if (_table == null)
			return false;
		return _table.isEditing();
	}

	private void setDataModified(boolean newval)
	{
	}

	/**
	 * Only row insertions and deletions get past this filter.
	 */
	public void tableChanged(TableModelEvent e)
	{
		int type = e.getType();
		if (type != TableModelEvent.INSERT && type != TableModelEvent.DELETE)
			return;
		setDataModified(true);
	}

	public void tableDataChanged(TableUpdateEvent e)
	{
		// Copy operations are ignored.
		int changeReason = e.getChangeReason();
		if (changeReason == TableUpdateEvent.COPY)
			return;
	}

	public OpSupportTable getTable()
	{
		return _table;
	}

	/**
	 * Renames the header of the column at the variable's position in the configuration.
	 */
	public void modelVariableModified(OpSupportModelVariable modVariable)
	{
		if (_tabConfig == null || modVariable == null)
			return;
		int pos = _tabConfig.getModelVariablePosition(modVariable);
		_table.setColumnLabel(pos, modVariable.getName());
	}

}
