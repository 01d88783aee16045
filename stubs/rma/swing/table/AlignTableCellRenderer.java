/* Stand-in for the maker's class rma.swing.table.AlignTableCellRenderer (not obtainable): a
 * DefaultTableCellRenderer with a horizontal alignment. Own code, written from the callers. */
package rma.swing.table;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class AlignTableCellRenderer extends DefaultTableCellRenderer
{
	public AlignTableCellRenderer()
	{
		this(SwingConstants.LEADING);
	}

	/** alignment: a SwingConstants horizontal alignment. */
	public AlignTableCellRenderer(int alignment)
	{
		super();
		setHorizontalAlignment(alignment);
	}
}
