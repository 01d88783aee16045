/*
 * Opens the rule panel's day-of-week multiplier editor on every action event, whatever its source.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RulePanelDayOfWeekActionListener implements ActionListener {
  private RulePanel panel;
  RulePanelDayOfWeekActionListener(RulePanel panel) {
    this.panel = panel;
  }
  public void actionPerformed(ActionEvent e) {
    panel.editDayOfWeekMultiplier();
  }
}
