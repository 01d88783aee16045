/*
 * Routes text changes from the manager chooser's select text field to the panel's handler.
 */
package hec.rss.client;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

final class ManagerTextListener implements TextListener {
   private ManagerChooserPanel panel;

   ManagerTextListener(ManagerChooserPanel panel) {
      this.panel = panel;
   }

   public final void textValueChanged(TextEvent event) {
      Object source = event.getSource();

      // Identity comparison: only that exact field instance triggers the handler.
      if (source == this.panel.textFieldSelectManager) {
         this.panel.textFieldSelectManager_TextValueChanged(event);
      }

   }
}
