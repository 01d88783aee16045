/*
 * Opens the rule panel's period average limit editor on every action event, whatever its source.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RulePanelPeriodAverageActionListener implements ActionListener {
  private RulePanel panel;
  RulePanelPeriodAverageActionListener(RulePanel panel) {
    this.panel = panel;
  }
  public void actionPerformed(ActionEvent e) {
    panel.editPeriodAverageLimit();
  }

}
