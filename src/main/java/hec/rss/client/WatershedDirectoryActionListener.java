/*
 * Forwards every action event to the new watershed dialog's directory selection. The event itself
 * is not examined.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WatershedDirectoryActionListener implements ActionListener {
   private NewWatershedDlg dialog;

   WatershedDirectoryActionListener(NewWatershedDlg dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.selectWatershedDirectory();
   }
}
