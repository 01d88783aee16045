/*
 * Rows of the variable editor's supporting time series: name, viewport and line style of each
 * OSVariableTSRef. setData works on a copy of the variable's list (adds, deletes and moves stay
 * in the editor until saveData puts the rows back) and on the line style of each row, taken from
 * the config's map by the series' name; saveData writes the styles back under the rows' names.
 * Edits of the viewport and the line style mark the editor modified.
 */
package hec.rss.plugins.opsupport.client;

import hec.gfx2d.G2dLineProperties;
import hec.rss.plugins.opsupport.model.OSVariableTSRef;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;

class OVSupportingTSTableModel extends AbstractRmaTableModel {

	private final OpSupportVariableEditor _editor;
	private List<OSVariableTSRef> _refs = new ArrayList<>();
	private final Map<OSVariableTSRef, G2dLineProperties> _lines = new IdentityHashMap<>();

	OVSupportingTSTableModel(OpSupportVariableEditor editor, String[] headers) {
		_editor = editor;
		m_columnNames = headers;
	}

	void setData(List<OSVariableTSRef> refs, Map<String, G2dLineProperties> lineProperties) {
		_refs = new ArrayList<>(refs);
		_lines.clear();
		for (OSVariableTSRef ref : _refs) {
			_lines.put(ref, lineProperties.get(ref.getName()));
		}
		fireTableDataChanged();
	}

	void saveData(List<OSVariableTSRef> refs, Map<String, G2dLineProperties> lineProperties) {
		refs.clear();
		refs.addAll(_refs);
		for (OSVariableTSRef ref : _refs) {
			if (_lines.get(ref) != null) {
				lineProperties.put(ref.getName(), _lines.get(ref));
			}
		}
	}

	List<OSVariableTSRef> getTSRefList() {
		return _refs;
	}

	void clearAll() {
		_refs = new ArrayList<>();
		_lines.clear();
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return _refs.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		OSVariableTSRef ref = _refs.get(row);
		if (column == 0) {
			return ref.getName();
		}
		return column == 1 ? (Object) ref.getViewport() : _lines.get(ref);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column > 0;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		OSVariableTSRef ref = _refs.get(row);
		if (column == 1) {
			ref.setViewport(RMAIO.parseInt(String.valueOf(value), ref.getViewport()));
		} else if (column == 2) {
			_lines.put(ref, (G2dLineProperties) value);
		}
		_editor.setModified(true);
		fireTableCellUpdated(row, column);
	}
}
