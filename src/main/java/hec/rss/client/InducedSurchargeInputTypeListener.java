/*
 * Delegates every action event to the induced surcharge rule panel's input type handler. The event
 * is not passed along.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InducedSurchargeInputTypeListener implements ActionListener {
   private JInducedSurchargeRulePanel panel;

   InducedSurchargeInputTypeListener(JInducedSurchargeRulePanel panel) {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event) {
      this.panel.selectInputTypeAction();
   }
}
