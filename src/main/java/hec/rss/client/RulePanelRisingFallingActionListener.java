/*
 * Opens the rule panel's rising/falling condition editor on every action event, whatever its
 * source.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RulePanelRisingFallingActionListener implements ActionListener {
  private RulePanel panel;
  RulePanelRisingFallingActionListener(RulePanel panel) {
    this.panel = panel;
  }
  public void actionPerformed(ActionEvent e) {
    panel.editRisingFallingCondition();
  }
}
