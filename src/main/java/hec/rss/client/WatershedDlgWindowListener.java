/*
 * Marks the new watershed dialog canceled when its window is closing, without hiding or disposing
 * it here.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WatershedDlgWindowListener extends WindowAdapter {
   private NewWatershedDlg dialog;

   WatershedDlgWindowListener(NewWatershedDlg dialog) {
      this.dialog = dialog;
   }

   public final void windowClosing(WindowEvent event) {
      this.dialog._canceled = true;
   }
}
