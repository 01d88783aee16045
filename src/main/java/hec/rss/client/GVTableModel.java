/*
 * Table model holding a list of global variables as non-editable rows with three columns, using
 * the panel's COLNAMES as headers. The panel fills it with setGlobalVariables and reads rows back
 * by model index. setSelectedGlobalVariable reaches back into the panel's table to change the
 * highlighted row.
 */
package hec.rss.client;

import hec.rss.model.globalvariable.GlobalVariable;
import hec.rss.model.globalvariable.GlobalVariableType;
import hec.rss.model.globalvariable.ScalarGlobalVariable;
import hec.rss.model.globalvariable.TimeSeriesGlobalVariable;

import java.util.ArrayList;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.RmaTableSorter;

class GVTableModel extends AbstractRmaTableModel {

	List<GlobalVariable> _data;
	
	final GlobalVariablePanel panel;

	GVTableModel(GlobalVariablePanel panel) {
		this.panel = panel;
		_data = new ArrayList<>();
		m_columnNames = panel.COLNAMES;
	}

	/**
	 * Copies the elements into this model's own list, treats null as empty, and notifies the table
	 * so the rows redraw.
	 */
	public void setGlobalVariables(List<GlobalVariable> gvs) {
		_data.clear();
		if (gvs != null) {
			_data.addAll(gvs);
		}
		fireTableDataChanged();
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	@Override
	public int getRowCount() {
		return _data.size();
	}

	/**
	 * Returns null instead of throwing for an out-of-range row.
	 */
	public GlobalVariable getGlobalVariableAt(int row) {
		if (row >= 0 && row < _data.size())
			return _data.get(row);

		return null;
	}

	/**
	 * The first row matching by identity or by equal getIndex is highlighted, so another instance
	 * with the same index also matches; no match or null clears the selection.
	 */
	public void setSelectedGlobalVariable(GlobalVariable gv) {

		if (gv == null) {
			panel._globalVariableTable.clearSelection();
			return;
		}

		for (int i = 0; i < _data.size(); i++) {
			GlobalVariable temp = _data.get(i);
			if (temp == gv || temp.getIndex()==gv.getIndex()) {
				// the table shows the rows through the panel's sorter: find the display row of model row i
				int view = i;
				if (panel._globalVariableTable.getModel() instanceof RmaTableSorter) {
					RmaTableSorter sorter = (RmaTableSorter) panel._globalVariableTable.getModel();
					for (view = 0; view < sorter.getRowCount() && sorter.getMappedRow(view) != i; view++) {
					}
				}
				panel._globalVariableTable.updateSelection(view, 0, false, false);
				return;
			}
		}

		panel._globalVariableTable.clearSelection();
	}

	/**
	 * Column 0 for a scalar joins the type text and data type text with a hyphen; for other types
	 * it returns the type object itself. Column 2 is empty for variables of neither subclass.
	 */
	@Override
	public Object getValueAt(int row, int column) {
		
		if (row < 0 || row >= _data.size() || column < 0 || column >= 3) {
			return null;
		}
		
		GlobalVariable gv = _data.get(row);
		String parameter = "";
		if (gv instanceof TimeSeriesGlobalVariable) {
			parameter = ((TimeSeriesGlobalVariable)gv).getParameterType();
		} else if (gv instanceof ScalarGlobalVariable) {
			parameter = ((ScalarGlobalVariable)gv).getParameter();
		}
		
		switch (column) {
		case 0: {
			GlobalVariableType type = gv.getType();
			if (type == GlobalVariableType.SCALAR) {
				return type.toString()+"-"+((ScalarGlobalVariable)gv).getDataType().toString();
			} else {
				return gv.getType();
			}
		}
		case 1:
			return gv.getName();
		case 2:
			return parameter;
		default:
			return null;
		}
	}

}
