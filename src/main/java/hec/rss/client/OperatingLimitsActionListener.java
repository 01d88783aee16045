/*
 * Asks the operating limits panel to refresh its text box status on every action event, whatever
 * the source.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OperatingLimitsActionListener implements ActionListener {
   private OperatingLimitsPanel panel;

   OperatingLimitsActionListener(OperatingLimitsPanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event) {
      this.panel.updateTextBoxStatus();
   }
}
