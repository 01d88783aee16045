/*
 * Opens the rule panel's seasonal variation editor on every action event, whatever its source.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RulePanelSeasonalActionListener implements ActionListener {
  private RulePanel panel;
  RulePanelSeasonalActionListener(RulePanel panel) {
    this.panel = panel;
  }
  public void actionPerformed(ActionEvent e) {
    panel.editSeasonalVariation();
  }
}
