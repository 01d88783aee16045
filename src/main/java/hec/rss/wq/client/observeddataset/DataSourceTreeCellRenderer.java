/*
 * Renders tree nodes through one shared DefaultTreeCellRenderer. DataSource nodes are labelled
 * with their name and icon, and other nodes with their toString text.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.ui.DataSource;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

final class DataSourceTreeCellRenderer implements TreeCellRenderer {

	/**
	 * A single instance serves every row, so its icons are reset to the defaults on each call
	 * before being set.
	 */
	private DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();
		
	@Override
  public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
	  // The open, closed and leaf icons are all set to the same image, so a DataSource looks the
	  // same expanded or collapsed. When getIcon returns null, the renderer's default icons
	  // are used.
	  this.defaultRenderer.setOpenIcon(this.defaultRenderer.getDefaultOpenIcon());
	  this.defaultRenderer.setClosedIcon(this.defaultRenderer.getDefaultClosedIcon());
	  this.defaultRenderer.setLeafIcon(this.defaultRenderer.getDefaultLeafIcon());
	  if (value instanceof DataSource) {
	  	Icon icon = ((DataSource) value).getIcon();
	  	if (icon != null) {
				this.defaultRenderer.setOpenIcon(icon);
				this.defaultRenderer.setClosedIcon(icon);
				this.defaultRenderer.setLeafIcon(icon);	  		
	  	}
	  	return this.defaultRenderer.getTreeCellRendererComponent(tree, ((DataSource) value).getName(), selected, expanded, leaf, row, hasFocus);
	  } else {
	  	// A null value renders as an empty label rather than the text "null".
	  	return this.defaultRenderer.getTreeCellRendererComponent(tree, ((value == null) ? "" : value.toString()), selected, expanded, leaf, row, hasFocus);
	  }
  }

}
