/*
 * Enables the add button when a variable node is selected in the available tree and disables it
 * when nothing is selected; any other node type leaves the button in its previous state.
 */
package hec.res.client;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

final class AvailableTreeSelectionListener implements TreeSelectionListener	{
  private SelectPlotVariablesJDialog dialog;

  AvailableTreeSelectionListener(SelectPlotVariablesJDialog dialog)	{
    this.dialog = dialog;
  }

  public final void valueChanged( TreeSelectionEvent event )	{
    TreePath path = dialog._availableTree.getSelectionPath();
    if( path == null )	dialog._addButton.setEnabled(false);
    else	{
      Object pathComponent = path.getLastPathComponent();
      if (pathComponent instanceof SelectPlotVariablesJDialog.VariableNode)	{
        dialog._addButton.setEnabled(true);
      }
    }
  }
}
