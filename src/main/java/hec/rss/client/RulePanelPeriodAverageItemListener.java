/*
 * Opens the period average limit editor on every item state change, both selection and
 * deselection, unlike the other rule panel item listeners.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RulePanelPeriodAverageItemListener implements ItemListener {
  private RulePanel panel;
  RulePanelPeriodAverageItemListener(RulePanel panel) {
    this.panel = panel;
  }
  public void itemStateChanged(ItemEvent e) {
    panel.editPeriodAverageLimit();
  }
}
