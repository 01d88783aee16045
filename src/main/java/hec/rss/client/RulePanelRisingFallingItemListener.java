/*
 * When the rising/falling option is selected for a current rule, opens the condition editor only
 * if the rule's condition is not yet valid; a valid condition is kept as it is.
 */
package hec.rss.client;

import hec.rss.model.OpRule;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RulePanelRisingFallingItemListener implements ItemListener {
  private RulePanel panel;
  RulePanelRisingFallingItemListener(RulePanel panel) {
    this.panel = panel;
  }
  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      if (panel._currentRuleRef == null)
        return;

      OpRule rule = panel._currentRuleRef.getRule();

      if (!rule.riseFallConditionIsValid()) {
        panel.editRisingFallingCondition();
      }
    }
  }
}
