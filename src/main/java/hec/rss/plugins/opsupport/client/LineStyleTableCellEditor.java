/*
 * Edits a G2dLineProperties cell: starting the edit opens a chooser of the line's colour and
 * width; OK gives the cell a new line style with them (its dash pattern kept), Cancel keeps the
 * old one.
 */
package hec.rss.plugins.opsupport.client;

import hec.gfx2d.G2dLineProperties;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

class LineStyleTableCellEditor extends AbstractCellEditor implements TableCellEditor {

	private final LineStyleTableCellRenderer _sample = new LineStyleTableCellRenderer();
	private G2dLineProperties _line;

	@Override
	public Object getCellEditorValue() {
		return _line;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		_line = value instanceof G2dLineProperties ? (G2dLineProperties) value : new G2dLineProperties();
		SwingUtilities.invokeLater(() -> choose(table, row, column));
		return _sample.getTableCellRendererComponent(table, _line, true, true, row, column);
	}

	/** the chooser; OK sets the cell (the table may have ended the edit when the chooser took the focus) */
	private void choose(JTable table, int row, int column) {
		JColorChooser colors = new JColorChooser(_line.getLineColor());
		JSpinner width = new JSpinner(new SpinnerNumberModel(Math.max(1, Math.round(_line._lineWidth)), 1, 10, 1));
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(colors, BorderLayout.CENTER);
		JPanel widthPanel = new JPanel();
		widthPanel.add(new JLabel("Line Width:"));
		widthPanel.add(width);
		panel.add(widthPanel, BorderLayout.SOUTH);
		boolean ok = JOptionPane.showConfirmDialog(table, panel, "Line Style", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
		cancelCellEditing();
		if (ok) {
			G2dLineProperties line = new G2dLineProperties();
			line.setLineColor(colors.getColor());
			line._lineWidth = ((Number) width.getValue()).floatValue();
			line._lineStylePattern = _line._lineStylePattern;
			table.setValueAt(line, row, column);
		}
	}
}
