/* Stand-in for the maker's class rma.swing.table.RmaCellRenderer (not obtainable): a plain
 * DefaultTableCellRenderer for subclasses. */
package rma.swing.table;

import javax.swing.table.DefaultTableCellRenderer;

public class RmaCellRenderer extends DefaultTableCellRenderer
{
	public RmaCellRenderer()
	{
		super();
	}
}
