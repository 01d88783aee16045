/* Stand-in for the maker's class ressim.rma.swing.table.TwoVariableTableHeaderRender (not
 * obtainable): a header renderer for a heading over several columns. Own code, written from the
 * callers: it draws the heading on as many lines as it has "\n"s, with a units placeholder "%S"
 * shown as the units of the column it is drawn for when the table is an RmaJTable. */
package ressim.rma.swing.table;

import java.awt.Component;

import javax.swing.JTable;

import rma.swing.RmaJTable;
import rma.swing.table.MleHeadRenderer;

public class TwoVariableTableHeaderRender extends MleHeadRenderer
{
	public TwoVariableTableHeaderRender()
	{
		super();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		if (table instanceof RmaJTable && value != null)
		{
			value = ((RmaJTable) table).replaceUnits(value.toString(), column);
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
