/*
 * The per-reach table of the cell length editor (reach, minimum, maximum). Its cells can be edited
 * only while the editor's "values by reach" radio button is selected; otherwise they are drawn as
 * disabled.
 */
package hec.rss.wq.client.geometry;

import java.awt.Component;

import javax.swing.table.TableCellRenderer;

import rma.swing.RmaJTable;

public class CellLengthTable extends RmaJTable
{
	private final CellLengthEditorPanel _panel;

	public CellLengthTable(CellLengthEditorPanel panel, Object owner, String[] headers)
	{
		super(owner, headers);
		_panel = panel;
		removePopuMenuFillOptions();
		removePopupMenuRowEditingOptions();
		removePopupMenuSumOptions();
	}

	private boolean isByReach()
	{
		return _panel._valByReachRadio != null && _panel._valByReachRadio.isSelected();
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return isByReach() && super.isCellEditable(row, column);
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		Component c = super.prepareRenderer(renderer, row, column);
		c.setEnabled(isByReach());
		return c;
	}
}
