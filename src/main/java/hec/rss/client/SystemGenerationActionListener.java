/*
 * Opens the firm energy rule panel's system generation requirement dialog on any action event from
 * the control it is attached to.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SystemGenerationActionListener implements ActionListener {
   private JFirmEnergyRulePanel panel;

   SystemGenerationActionListener(JFirmEnergyRulePanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event) {
      this.panel.showSystemGenerationReqDialog();
   }
}
