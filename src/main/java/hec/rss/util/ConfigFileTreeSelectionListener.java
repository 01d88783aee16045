/*
 * Keeps the config-file editor's buttons and detail view in step with the tree selection. On each
 * selection change it reads the tree's current path from the shared panel, enables or disables the
 * action buttons, and switches the panel's card layout to the editor that matches the selected
 * node's type. That editor is then filled from the node. With no selection, or with a node that is
 * not a watershed, simulation or alternative, the empty-named card is shown instead.
 */
package hec.rss.util;

import java.awt.CardLayout;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

final class ConfigFileTreeSelectionListener
  implements TreeSelectionListener
{
  /**
   * Owning editor panel; its package-visible tree, buttons and card panels are read and changed
   * directly.
   */
  private ComputeConfigFileEditor.ConfigFilePanel panel;

  ConfigFileTreeSelectionListener(ComputeConfigFileEditor.ConfigFilePanel paramConfigFilePanel)
  {
    this.panel = paramConfigFilePanel;
  }

  public final void valueChanged(TreeSelectionEvent paramTreeSelectionEvent)
  {
    // The selection is taken from the tree itself, not from the event, so this always reflects
    // what the tree holds after the change.
    TreePath localTreePath = this.panel._tree.getSelectionPath();

    // With nothing selected, every action button is disabled.
    if (localTreePath == null) {
      this.panel._deleteButton.setEnabled(false);
      this.panel._addButton.setEnabled(false);
      this.panel._addAllButton.setEnabled(false);
      this.panel._expandAllButton.setEnabled(false);
      this.panel._collapseAllButton.setEnabled(false);
      this.panel._computeButton.setEnabled(false);
    }
    else
    {
      this.panel._deleteButton.setEnabled(true);
      this.panel._addButton.setEnabled(true);
      this.panel._addAllButton.setEnabled(true);
      this.panel._expandAllButton.setEnabled(true);
      this.panel._collapseAllButton.setEnabled(true);
      this.panel._computeButton.setEnabled(true);
      // Alternative nodes keep every button except add, so nothing can be added beneath them.
      if ((localTreePath.getLastPathComponent() instanceof ComputeConfigFileEditor.AlternativeNode)) {
        this.panel._addButton.setEnabled(false);
      }
    }

    if (localTreePath != null) {
      Object localObject = localTreePath.getLastPathComponent();
      // The first matching node type wins, and its return skips the empty-card fallback below.
      if ((localObject instanceof ComputeConfigFileEditor.WatershedNode)) {
        ((CardLayout)this.panel._cardPanel.getLayout()).show(this.panel._cardPanel, "Watershed");
        this.panel._watershedPanel.fillPanel((ComputeConfigFileEditor.WatershedNode)localObject);
        return;
      }
      if ((localObject instanceof ComputeConfigFileEditor.SimulationNode)) {
        ((CardLayout)this.panel._cardPanel.getLayout()).show(this.panel._cardPanel, "Simulation");
        this.panel._simulationPanel.fillPanel((ComputeConfigFileEditor.SimulationNode)localObject);
        return;
      }
      if ((localObject instanceof ComputeConfigFileEditor.AlternativeNode)) {
        ((CardLayout)this.panel._cardPanel.getLayout()).show(this.panel._cardPanel, "Alternative");
        this.panel._alternativePanel.fillPanel((ComputeConfigFileEditor.AlternativeNode)localObject);
        return;
      }
    }
    ((CardLayout)this.panel._cardPanel.getLayout()).show(this.panel._cardPanel, "");
  }
}
