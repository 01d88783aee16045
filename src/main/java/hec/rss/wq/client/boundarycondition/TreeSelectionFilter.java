/*
 * Renders the nodes of the boundary condition trees: a DataSource node shows its name and, when it
 * has one, its icon; any other node is drawn as the default renderer draws it.
 */
package hec.rss.wq.client.boundarycondition;

import hec.rss.wq.ui.DataSource;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class TreeSelectionFilter extends DefaultTreeCellRenderer {

	TreeSelectionFilter() {
	}

	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if(value instanceof DataSource) {
			DataSource source = (DataSource) value;
			setText(source.getName());
			Icon icon = source.getIcon();
			if(icon != null) {
				setIcon(icon);
			}
		}
		return this;
	}
}
