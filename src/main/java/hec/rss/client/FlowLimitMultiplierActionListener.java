/*
 * Delegates every action event to the flow limit rule panel's multiplier check handler. The event
 * object is not passed on.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FlowLimitMultiplierActionListener implements ActionListener {
   private JFlowLimitRulePanel panel;

   FlowLimitMultiplierActionListener(JFlowLimitRulePanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event) {
      this.panel.jMultiplierCheck_Action();
   }
}
