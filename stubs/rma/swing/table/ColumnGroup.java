/* Stand-in for the maker's class rma.swing.table.ColumnGroup (not obtainable): a heading over a run
 * of table columns (and of smaller groups), drawn by a GroupableTableHeader. Own code, written from
 * the callers. */
package rma.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ColumnGroup
{
	private final TableCellRenderer _renderer;
	private final String _text;
	/** TableColumns and ColumnGroups, in order. */
	private final List<Object> _members = new ArrayList<>();

	public ColumnGroup(String text)
	{
		this(null, text);
	}

	/** renderer draws the group's heading (null: the header's default renderer). */
	public ColumnGroup(TableCellRenderer renderer, String text)
	{
		_renderer = renderer;
		_text = text;
	}

	/** Adds a TableColumn or a ColumnGroup under this heading. */
	public void add(Object member)
	{
		if (member instanceof TableColumn || member instanceof ColumnGroup)
		{
			_members.add(member);
		}
	}

	String getText()
	{
		return _text;
	}

	/** The groups from this one down to the one directly over column, outermost first; empty
	 * when column is not under this group. */
	List<ColumnGroup> pathTo(TableColumn column)
	{
		for (Object member : _members)
		{
			if (member == column)
			{
				List<ColumnGroup> path = new ArrayList<>();
				path.add(this);
				return path;
			}
			if (member instanceof ColumnGroup)
			{
				List<ColumnGroup> path = ((ColumnGroup) member).pathTo(column);
				if (!path.isEmpty())
				{
					path.add(0, this);
					return path;
				}
			}
		}
		return new ArrayList<>();
	}

	/** The heading's component, drawn for the first of its columns. */
	Component getHeaderComponent(JTable table, TableCellRenderer defaultRenderer, int column)
	{
		TableCellRenderer renderer = _renderer != null ? _renderer : defaultRenderer;
		return renderer.getTableCellRendererComponent(table, _text, false, false, -1, column);
	}

	/** The heading's height. */
	int getHeight(JTable table, TableCellRenderer defaultRenderer, int column)
	{
		Dimension size = getHeaderComponent(table, defaultRenderer, column).getPreferredSize();
		return size.height;
	}
}
