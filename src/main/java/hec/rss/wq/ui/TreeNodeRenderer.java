/*
 * Shows a DataSource node of a data tree with its icon and name; other nodes as usual.
 */
package hec.rss.wq.ui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeNodeRenderer extends DefaultTreeCellRenderer
{
	public TreeNodeRenderer()
	{
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (value instanceof DataSource)
		{
			DataSource source = (DataSource) value;
			setText(source.getName());
			if (source.getIcon() != null)
			{
				setIcon(source.getIcon());
			}
		}
		return this;
	}
}
