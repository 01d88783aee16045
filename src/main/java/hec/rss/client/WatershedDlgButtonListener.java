/*
 * Handles the new watershed dialog's command buttons. It hides the dialog and records whether it
 * was canceled.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class WatershedDlgButtonListener implements ButtonCmdPanelListener {
   private NewWatershedDlg dialog;

   WatershedDlgButtonListener(NewWatershedDlg dialog) {
      this.dialog = dialog;
   }

   public final void buttonCmdActionPerformed(ActionEvent event) {
      switch(event.getID()) {
      case 8:
         // An invalid form keeps the dialog open and leaves the canceled flag unchanged.
         if (this.dialog.isValidForm()) {
            this.dialog._canceled = false;
            this.dialog.setVisible(false);
         }
         break;
      case 4:
         this.dialog._canceled = true;
         this.dialog.setVisible(false);
         break;
      // Any other id does nothing.
      default:
      }
   }
}
