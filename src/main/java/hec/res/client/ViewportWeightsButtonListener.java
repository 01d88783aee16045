/*
 * Handles the viewport-weights dialog's command buttons. Cancel hides it without saving, and OK
 * hides it only when saveForm succeeds, so a failed save keeps the dialog open. The enclosing
 * dialog reference is stored but not used here.
 */
package hec.res.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class ViewportWeightsButtonListener implements ButtonCmdPanelListener {
    private SelectPlotVariablesJDialog.ViewportWeightsDialog viewportWeightsDialog;
  private SelectPlotVariablesJDialog dialog;

  ViewportWeightsButtonListener(SelectPlotVariablesJDialog.ViewportWeightsDialog viewportWeightsDialog,
                                SelectPlotVariablesJDialog dialog)	{
    this.viewportWeightsDialog = viewportWeightsDialog;
    this.dialog = dialog;
  }

  // event ids: 4 = Cancel, 8 = OK, 2 = Apply
  public final void buttonCmdActionPerformed( ActionEvent event )
  {
    switch (event.getID())	{
      case 4:
        viewportWeightsDialog.setVisible(false);
        break;
      case 8:
        if (viewportWeightsDialog.saveForm())
          viewportWeightsDialog.setVisible(false);
        break;
      case 2:
        // Apply saves the form and keeps the dialog open; the result of the save is not acted on.
        if (viewportWeightsDialog.saveForm())	{
        }
        break;
      default:
        break;
    }
  }
}
