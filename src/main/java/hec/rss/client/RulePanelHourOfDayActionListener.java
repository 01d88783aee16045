/*
 * Opens the rule panel's hour-of-day multiplier editor on every action event, whatever its source.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RulePanelHourOfDayActionListener implements ActionListener {
  private RulePanel panel;
  RulePanelHourOfDayActionListener(RulePanel panel) {
    this.panel = panel;
  }
  public void actionPerformed(ActionEvent e) {
    panel.editHourOfDayMultiplier();
  }
}
