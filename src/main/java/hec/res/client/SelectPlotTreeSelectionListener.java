/*
 * Enables or disables the plot-variables dialog's edit actions to suit the node selected in its
 * selected tree. A viewport node allows removing it, adding an axis and using the spin panel. An
 * axis node allows removing the axis. Any other node allows only the remove button. With no
 * selection, every action handled here is disabled.
 */
package hec.res.client;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

final class SelectPlotTreeSelectionListener implements TreeSelectionListener	{
  private SelectPlotVariablesJDialog dialog;

  SelectPlotTreeSelectionListener(SelectPlotVariablesJDialog dialog)	{
    this.dialog = dialog;
  }

  public final void valueChanged( TreeSelectionEvent event )	{
    TreePath path = dialog._selectedTree.getSelectionPath();
    if( path == null )	{
      dialog._removeViewportMenuItem.setEnabled(false);
      dialog._addAxisMenuItem.setEnabled(false);
      dialog._removeAxisMenuItem.setEnabled(false);
      dialog._spinPanel.setEnabled(false);
      dialog._removeButton.setEnabled(false);
    }	else	{
      Object pathComponent = path.getLastPathComponent();
      if( pathComponent instanceof SelectPlotVariablesJDialog.ViewportNode )	{
        dialog._removeViewportMenuItem.setEnabled(true);
        dialog._addAxisMenuItem.setEnabled(true);
        dialog._removeAxisMenuItem.setEnabled(false);
        dialog._spinPanel.setEnabled(true);
        dialog._removeButton.setEnabled(false);
      }	else if( pathComponent instanceof SelectPlotVariablesJDialog.AxisNode )	{
        dialog._removeViewportMenuItem.setEnabled(false);
        dialog._addAxisMenuItem.setEnabled(false);
        dialog._removeAxisMenuItem.setEnabled(true);
        SelectPlotVariablesJDialog.AxisNode an = (SelectPlotVariablesJDialog.AxisNode)pathComponent;
        // The spin panel is enabled only when the axis's parent has more than one child: two axes
        // enable it, while a single axis disables it.
        dialog._spinPanel.setEnabled((an.getParent()).getChildCount() > 1);
        dialog._removeButton.setEnabled(false);
      }	else	{
        // This branch disables the three menu items.
        dialog._removeViewportMenuItem.setEnabled(false);
        dialog._addAxisMenuItem.setEnabled(false);
        dialog._removeAxisMenuItem.setEnabled(false);
        dialog._spinPanel.setEnabled(false);
        dialog._removeButton.setEnabled(true);
      }
    }
  }
}
