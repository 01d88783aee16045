/*
 * Forwards every action event to the new watershed dialog's time zone selection and ignores the
 * event's contents.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimeZoneActionListener implements ActionListener {
   private NewWatershedDlg dialog;

   TimeZoneActionListener(NewWatershedDlg dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.selectTimeZone();
   }
}
