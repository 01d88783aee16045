/* Stand-in for the maker's class rma.swing.table.MleHeadRenderer (not obtainable): a table-header
 * renderer that shows "\n" in a header as a line break. Own code, written from the callers. */
package rma.swing.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class MleHeadRenderer extends JLabel implements TableCellRenderer
{
	public MleHeadRenderer()
	{
		super();
		setHorizontalAlignment(SwingConstants.CENTER);
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		JTableHeader header = table == null ? null : table.getTableHeader();
		if (header != null)
		{
			setFont(header.getFont());
			setForeground(header.getForeground());
			setBackground(header.getBackground());
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setText(toHtml(value == null ? "" : value.toString()));
		return this;
	}

	/** text as centred HTML lines, one for each "\n"; already-HTML text is left alone. */
	static String toHtml(String text)
	{
		if (text.regionMatches(true, 0, "<html>", 0, 6) || text.indexOf('\n') < 0)
		{
			return text;
		}
		StringBuilder sb = new StringBuilder("<html><center>");
		String[] lines = text.split("\n", -1);
		for (int i = 0; i < lines.length; i++)
		{
			if (i > 0)
			{
				sb.append("<br>");
			}
			sb.append(lines[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		return sb.append("</center></html>").toString();
	}
}
