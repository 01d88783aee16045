/*
 * Draws tree nodes by name and uses a data source's own icon when it has one. Any other value is
 * shown through toString. One shared stock tree renderer does all the painting.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.ui.DataSource;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

final class DataSourceTreeCellRenderer implements TreeCellRenderer {

  private DefaultTreeCellRenderer delegate = new DefaultTreeCellRenderer();

  @Override
  public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    Component out;
    Icon icon;
    this.delegate.setOpenIcon(this.delegate.getDefaultOpenIcon());
    this.delegate.setClosedIcon(this.delegate.getDefaultClosedIcon());
    this.delegate.setLeafIcon(this.delegate.getDefaultLeafIcon());
    if (value instanceof DataSource) {
      // The same image fills the open, closed and leaf slots, so this source's node looks the same
      // whether expanded, collapsed or a leaf.
      if ((icon = ((DataSource) value).getIcon()) != null) {
        this.delegate.setOpenIcon(icon);
        this.delegate.setClosedIcon(icon);
        this.delegate.setLeafIcon(icon);
      }
      out = this.delegate.getTreeCellRendererComponent(tree, ((DataSource) value).getName(), selected, expanded, leaf, row, hasFocus);
    } else {
      // A null node renders as empty text instead of failing on toString.
      out = this.delegate.getTreeCellRendererComponent(tree, value != null ? value.toString() : "", selected, expanded, leaf, row, hasFocus);
    }
    return out;
  }
}
