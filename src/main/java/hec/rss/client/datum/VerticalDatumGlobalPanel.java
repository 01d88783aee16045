/*
 * The body of the Global Vertical Datum Editor: one row per location (name, type, native datum,
 * offsets to NAVD88 and NGVD29, output datum), edited on copies of the locations' settings.
 * The offset to the native datum itself is zero and cannot be edited; a location of unspecified
 * datum has no offsets. saveVerticalDatumSettings hands each row's settings back to its provider.
 */
package hec.rss.client.datum;

import hec.rss.model.OutputVerticalDatumType;
import hec.rss.model.VerticalDatumSettings;
import hec.rss.model.VerticalDatumType;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import rma.swing.table.AbstractRmaTableModel;

/**
 * Edits the vertical datum settings of several locations in one table. _providers and _rows are
 * parallel lists: row i shows provider i's name and type together with a copy of its settings.
 * setVerticalDatumSettings loads the copies, DatumTableModel edits only those copies, and
 * saveVerticalDatumSettings passes them back to the providers by index, so nothing reaches a
 * provider before saving. Picking a native datum zeroes the offset to that datum, and picking
 * UNSPECIFIED zeroes both offsets.
 */
public class VerticalDatumGlobalPanel extends JPanel {

	/**
	 * Column indexes; 0 is the location name and 1 its type.
	 */
	static final int NATIVE = 2;
	static final int NAVD88 = 3;
	static final int NGVD29 = 4;
	static final int OUTPUT = 5;
	private static final String[] COLUMNS = {"Location", "Type", "Native Datum", "NAVD88 Offset", "NGVD29 Offset",
		"Output Datum"};

	private final List<VerticalDatumSettingsProvider> _providers = new ArrayList<>();
	private final List<VerticalDatumSettings> _rows = new ArrayList<>();
	private final DatumTableModel _model = new DatumTableModel();
	final JTable _table = new JTable(_model);

	public VerticalDatumGlobalPanel() {
		super(new BorderLayout());
		_table.getColumnModel().getColumn(NATIVE).setCellEditor(
			new DefaultCellEditor(new JComboBox<>(VerticalDatumType.values())));
		_table.getColumnModel().getColumn(OUTPUT).setCellEditor(
			new DefaultCellEditor(new JComboBox<>(OutputVerticalDatumType.values())));
		// An edit ends when focus leaves the table instead of staying open.
		_table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		add(new JScrollPane(_table), BorderLayout.CENTER);
	}

	/** shows the locations' settings (copies: nothing changes until saved) */
	public void setVerticalDatumSettings(List<VerticalDatumSettingsProvider> providers) {
		_providers.clear();
		_rows.clear();
		for (VerticalDatumSettingsProvider provider : providers) {
			VerticalDatumSettings settings = provider.getVerticalDatumSettings();
			_providers.add(provider);
			// A provider with no settings gets a new default VerticalDatumSettings for its row.
			_rows.add(settings == null ? new VerticalDatumSettings() : settings.copy());
		}
		// Redraws every row, since both lists were replaced.
		_model.fireTableDataChanged();
	}

	/** hands each location the settings of its row */
	public void saveVerticalDatumSettings() {
		// Stops an edit in progress so the typed value reaches its row before the rows are handed
		// back.
		if (_table.isEditing()) {
			_table.getCellEditor().stopCellEditing();
		}
		for (int i = 0; i < _rows.size(); i++) {
			// Row i goes to provider i, relying on the two lists being filled together in
			// setVerticalDatumSettings.
			_providers.get(i).setVerticalDatumSettings(_rows.get(i).copy());
		}
	}

	private final class DatumTableModel extends AbstractRmaTableModel {

		DatumTableModel() {
			m_columnNames = COLUMNS;
		}

		@Override
		public int getRowCount() {
			return _rows.size();
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// The Double class gives the offset columns numeric editing and rendering.
			return column == NAVD88 || column == NGVD29 ? Double.class : Object.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			VerticalDatumType datum = _rows.get(row).getNativeDatum();
			if (column == NAVD88 || column == NGVD29) {
				// An offset is editable unless the native datum is unspecified or the column is
				// the native datum's own. For example, with native NGVD29 the NAVD88 offset is
				// editable and the NGVD29 offset is not.
				return datum != VerticalDatumType.UNSPECIFIED
					&& datum != (column == NAVD88 ? VerticalDatumType.NAVD88 : VerticalDatumType.NGVD29);
			}
			// Name and type are read-only; native and output datums edit through the combos set in
			// the constructor.
			return column == NATIVE || column == OUTPUT;
		}

		@Override
		public Object getValueAt(int row, int column) {
			VerticalDatumSettings s = _rows.get(row);
			switch (column) {
				case 0: return _providers.get(row).getLocationName();
				case 1: return _providers.get(row).getLocationTypeName();
				case NATIVE: return s.getNativeDatum();
				case NAVD88: return s.getNavd88Offset();
				case NGVD29: return s.getNgvd29Offset();
				// Covers OUTPUT, the only column left of the six.
				default: return s.getOutputDatum();
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			VerticalDatumSettings s = _rows.get(row);
			if (column == NATIVE && value instanceof VerticalDatumType) {
				s.setNativeDatum((VerticalDatumType) value);
				// Keeps the rule that the offset to the native datum itself is zero. Switching
				// from NAVD88 to NGVD29 zeroes the NGVD29 offset and keeps the NAVD88 value.
				if (value == VerticalDatumType.NAVD88 || value == VerticalDatumType.UNSPECIFIED) {
					s.setNavd88Offset(0.0);
				}
				if (value == VerticalDatumType.NGVD29 || value == VerticalDatumType.UNSPECIFIED) {
					s.setNgvd29Offset(0.0);
				}
			} else if (column == OUTPUT && value instanceof OutputVerticalDatumType) {
				s.setOutputDatum((OutputVerticalDatumType) value);
			} else if (value instanceof Number && column == NAVD88) {
				s.setNavd88Offset(((Number) value).doubleValue());
			} else if (value instanceof Number && column == NGVD29) {
				s.setNgvd29Offset(((Number) value).doubleValue());
			}
			// The whole row is redrawn because a native datum change also changes the offsets and
			// which cells are editable.
			fireTableRowsUpdated(row, row);
		}
	}
}
