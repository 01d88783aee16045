/*
 * Content of the table entry dialog: an editable table of date/time and value rows. There is
 * always one blank row at the end; typing into it adds a new blank row below. Blank rows are
 * ignored. validateData refuses a date the time parser cannot read, a row with a date but no
 * number, or a number without a date; saveData returns the remaining rows as a String[] of dates
 * (index 0) and a Double[] of values (index 1).
 */
package hec.rss.wq.dataSources.table;

import hec.heclib.util.HecTime;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class TableDataEntryPanel extends JPanel {

	private static final int DATE_COLUMN = 0;
	private static final int VALUE_COLUMN = 1;

	private final DefaultTableModel _model = new DefaultTableModel(new Object[] { "Date/Time", "Value" }, 0);
	private final JTable _table = new JTable(_model);
	/**
	 * Set while setData refills the model, so the blank row is added only at the end.
	 */
	private boolean _filling;

	public TableDataEntryPanel() {
		super(new BorderLayout());
		_table.setSurrendersFocusOnKeystroke(true);
		JScrollPane scrollPane = new JScrollPane(_table);
		scrollPane.setPreferredSize(new Dimension(350, 300));
		add(scrollPane, BorderLayout.CENTER);
		_model.addTableModelListener(e -> keepBlankLastRow());
		keepBlankLastRow();
	}

	/**
	 * Shows the dates and values (paired by index) and names the value column after the variable
	 * and its units.
	 */
	public void setData(String[] dates, double[] values, String variableName, String units) {
		_filling = true;
		_model.setRowCount(0);
		int count = dates != null ? dates.length : 0;
		for (int i = 0; i < count; i++) {
			Object value = values != null && i < values.length ? Double.valueOf(values[i]) : null;
			_model.addRow(new Object[] { dates[i], value });
		}
		_filling = false;
		String header = variableName != null && !variableName.isEmpty() ? variableName : "Value";
		if (units != null && !units.isEmpty()) {
			header += " (" + units + ")";
		}
		_table.getColumnModel().getColumn(VALUE_COLUMN).setHeaderValue(header);
		_table.getTableHeader().repaint();
		keepBlankLastRow();
	}

	private void keepBlankLastRow() {
		if (_filling) {
			return;
		}
		int rows = _model.getRowCount();
		if (rows == 0 || !isBlankRow(rows - 1)) {
			_model.addRow(new Object[] { null, null });
		}
	}

	private boolean isBlankRow(int row) {
		return text(row, DATE_COLUMN).isEmpty() && text(row, VALUE_COLUMN).isEmpty();
	}

	private String text(int row, int column) {
		Object value = _model.getValueAt(row, column);
		return value != null ? value.toString().trim() : "";
	}

	private void stopEditing() {
		if (_table.isEditing()) {
			_table.getCellEditor().stopCellEditing();
		}
	}

	public void validateData() throws IOException {
		stopEditing();
		for (int row = 0; row < _model.getRowCount(); row++) {
			if (isBlankRow(row)) {
				continue;
			}
			String date = text(row, DATE_COLUMN);
			if (date.isEmpty() || new HecTime().set(date) != 0) {
				throw new IOException("Row " + (row + 1) + ": \"" + date + "\" is not a valid date/time.");
			}
			String value = text(row, VALUE_COLUMN);
			try {
				Double.parseDouble(value);
			} catch (NumberFormatException e) {
				throw new IOException("Row " + (row + 1) + ": a number is needed for " + date + ".");
			}
		}
	}

	/**
	 * The non-blank rows: index 0 a String[] of dates, index 1 a Double[] of values (null where
	 * the value is not a number; validateData refuses such rows).
	 */
	public List saveData() {
		stopEditing();
		List<String> dates = new ArrayList<>();
		List<Double> values = new ArrayList<>();
		for (int row = 0; row < _model.getRowCount(); row++) {
			if (isBlankRow(row)) {
				continue;
			}
			dates.add(text(row, DATE_COLUMN));
			Double value;
			try {
				value = Double.valueOf(text(row, VALUE_COLUMN));
			} catch (NumberFormatException e) {
				value = null;
			}
			values.add(value);
		}
		List<Object> data = new ArrayList<>();
		data.add(dates.toArray(new String[0]));
		data.add(values.toArray(new Double[0]));
		return data;
	}
}
