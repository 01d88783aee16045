/*
 * Opens the rule panel's flow contingency editor on every action event, whatever its source.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RulePanelFlowContingencyActionListener implements ActionListener {
  private RulePanel panel;
  RulePanelFlowContingencyActionListener(RulePanel panel) {
    this.panel = panel;
  }
  public void actionPerformed(ActionEvent e) {
    panel.editFlowContingency();
  }

}
