/*
 * Calls the rule panel's limit type handler when a new item is selected; deselection events are
 * skipped, so one change triggers one call.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RulePanelLimitTypeListener implements ItemListener {
  private RulePanel panel;
  RulePanelLimitTypeListener(RulePanel panel) {
    this.panel = panel;
  }
  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.DESELECTED)
      return;

    panel.limitTypeComboChanged();
  }
}
