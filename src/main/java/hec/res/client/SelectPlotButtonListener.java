/*
 * Handles the plot-variables dialog's command buttons and records in the dialog whether it was
 * cancelled.
 */
package hec.res.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class SelectPlotButtonListener implements ButtonCmdPanelListener {
  private SelectPlotVariablesJDialog dialog;

  SelectPlotButtonListener(SelectPlotVariablesJDialog dialog)	{
    this.dialog = dialog;
  }

  // event ids: 4 = Cancel, 8 = OK, 2 = Apply
  public final void buttonCmdActionPerformed( ActionEvent event )	{
    switch (event.getID())	{
      case 4:
        dialog._canceled = true;
        dialog.setVisible(false);
        break;
      case 8:
        // OK closes the dialog only if saveForm succeeds; on failure the dialog stays open and
        // _canceled is left as it was. Apply saves without closing and without changing _canceled.
        if (dialog.saveForm()) {
          dialog._canceled = false;
          dialog.setVisible(false);
        }
        break;
      case 2:
        dialog.saveForm();
        break;
      default:
        break;
    }
  }
}
