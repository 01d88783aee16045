/*
 * Draws a cell of the operation-support grid: the table (OpSupportTable) gives each cell its
 * colours and font from its variable's state; a cell whose state gives none is drawn as the
 * table draws, not in the colours of the cell drawn before it.
 */
package hec.rss.plugins.opsupport.client;

import java.awt.Component;

import javax.swing.JTable;

import rma.swing.table.AlignTableCellRenderer;

public class OpSupportCellRenderer extends AlignTableCellRenderer {

	public OpSupportCellRenderer(OpSupportTablePanel panel, int alignment) {
		super(alignment);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row,
			int column) {
		setBackground(null);
		setForeground(null);
		return super.getTableCellRendererComponent(table, value, selected, focus, row, column);
	}
}
