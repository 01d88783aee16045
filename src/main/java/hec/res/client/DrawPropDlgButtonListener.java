/*
 * Turns command-panel button events into calls on the draw-properties dialog, choosing the handler
 * by event id: 8 for OK, 2 for Apply, 4 for Cancel. Any other id is ignored.
 */
package hec.res.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class DrawPropDlgButtonListener implements ButtonCmdPanelListener {
  private ResNetworkDrawPropDlg dlg;

  DrawPropDlgButtonListener(ResNetworkDrawPropDlg dlg)  {
    this.dlg = dlg;
  }

  // event ids: 8 = OK, 2 = Apply, 4 = Cancel
  public final void buttonCmdActionPerformed(ActionEvent e) {
    int ID = e.getID();
    if (ID == 8)
      dlg.OKButton_mouseClicked(e);
    else if (ID == 2)
      dlg.ApplyButton_mouseClicked(e);
    else if (ID == 4)
      dlg.CancelButton_mouseClicked(e);
  }
}
