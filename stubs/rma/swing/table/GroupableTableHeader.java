/* Stand-in for the maker's class rma.swing.table.GroupableTableHeader (not obtainable): a table
 * header that draws ColumnGroup headings above the column headings, with one tooltip per column.
 * Own code, written from the callers. */
package rma.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GroupableTableHeader extends ToolTipHeader
{
	private final List<ColumnGroup> _groups = new ArrayList<>();

	public GroupableTableHeader(TableColumnModel model)
	{
		super(model);
		// Moving a column out of its group would break the headings.
		setReorderingAllowed(false);
	}

	@Override
	public void updateUI()
	{
		setUI(new GroupUI());
	}

	/** Draws group's heading above its columns. */
	public void addColumnGroup(ColumnGroup group)
	{
		if (group != null)
		{
			_groups.add(group);
			resizeAndRepaint();
		}
	}

	/** The groups over column, outermost first. */
	private List<ColumnGroup> groupsOf(TableColumn column)
	{
		if (_groups == null)
		{
			// Still inside JTableHeader's constructor.
			return new ArrayList<>();
		}
		for (ColumnGroup group : _groups)
		{
			List<ColumnGroup> path = group.pathTo(column);
			if (!path.isEmpty())
			{
				return path;
			}
		}
		return new ArrayList<>();
	}

	private TableCellRenderer rendererOf(TableColumn column)
	{
		TableCellRenderer renderer = column.getHeaderRenderer();
		return renderer != null ? renderer : getDefaultRenderer();
	}

	private final class GroupUI extends BasicTableHeaderUI
	{
		@Override
		public Dimension getPreferredSize(JComponent c)
		{
			int width = 0;
			int height = 0;
			TableColumnModel columns = getColumnModel();
			JTable table = getTable();
			for (int i = 0; i < columns.getColumnCount(); i++)
			{
				TableColumn column = columns.getColumn(i);
				width += column.getWidth();
				int h = rendererOf(column).getTableCellRendererComponent(table, column.getHeaderValue(),
						false, false, -1, i).getPreferredSize().height;
				for (ColumnGroup group : groupsOf(column))
				{
					h += group.getHeight(table, getDefaultRenderer(), i);
				}
				height = Math.max(height, h);
			}
			return new Dimension(width, height);
		}

		@Override
		public void paint(Graphics g, JComponent c)
		{
			TableColumnModel columns = getColumnModel();
			JTable table = getTable();
			int height = getHeight();
			Set<ColumnGroup> painted = new HashSet<>();
			int x = 0;
			for (int i = 0; i < columns.getColumnCount(); i++)
			{
				TableColumn column = columns.getColumn(i);
				int y = 0;
				for (ColumnGroup group : groupsOf(column))
				{
					int h = group.getHeight(table, getDefaultRenderer(), i);
					if (painted.add(group))
					{
						// The heading spans this column and the following ones under the group.
						int w = 0;
						for (int j = i; j < columns.getColumnCount()
								&& groupsOf(columns.getColumn(j)).contains(group); j++)
						{
							w += columns.getColumn(j).getWidth();
						}
						paintCell(g, group.getHeaderComponent(table, getDefaultRenderer(), i),
								new Rectangle(x, y, w, h));
					}
					y += h;
				}
				Component cell = rendererOf(column).getTableCellRendererComponent(table,
						column.getHeaderValue(), false, false, -1, i);
				paintCell(g, cell, new Rectangle(x, y, column.getWidth(), height - y));
				x += column.getWidth();
			}
			rendererPane.removeAll();
		}

		private void paintCell(Graphics g, Component cell, Rectangle r)
		{
			rendererPane.paintComponent(g, cell, header, r.x, r.y, r.width, r.height, true);
		}
	}
}
