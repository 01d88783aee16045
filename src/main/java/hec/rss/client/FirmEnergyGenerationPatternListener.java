/*
 * Opens the firm energy rule panel's generation pattern dialog on every action event, without
 * reading the event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirmEnergyGenerationPatternListener implements ActionListener {
   private JFirmEnergyRulePanel panel;

   FirmEnergyGenerationPatternListener(JFirmEnergyRulePanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event) {
      this.panel.showGenerationPatternDlg();
   }
}
