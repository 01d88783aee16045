/*
 * Passes window closing events to the name select dialog's handler. It does so only when the event
 * comes from that same dialog instance and not from another window.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class NameSelectWindowListener extends WindowAdapter {
   private JNameSelectDialog dialog;

   NameSelectWindowListener(JNameSelectDialog dialog) {
      this.dialog = dialog;
   }

   public final void windowClosing(WindowEvent event) {
      Object source = event.getSource();

      if (source == this.dialog) {
         this.dialog.JNameSelectDialog_WindowClosing(event);
      }

   }
}
