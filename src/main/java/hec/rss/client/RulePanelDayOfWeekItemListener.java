/*
 * When the day-of-week option is selected, opens the multiplier editor only if the current rule
 * has no multiplier yet or only default values.
 */
package hec.rss.client;

import hec.rss.model.DayOfWeekMultiplier;
import hec.rss.model.OpRule;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RulePanelDayOfWeekItemListener implements ItemListener {
  private RulePanel panel;
  RulePanelDayOfWeekItemListener(RulePanel panel) {
    this.panel = panel;
  }
  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      if (panel._currentRuleRef == null)
        return;

      OpRule rule = panel._currentRuleRef.getRule();

      // A non-default multiplier is kept, so selecting the option again does not force the editor
      // open; with no current rule nothing happens.
      DayOfWeekMultiplier dow = rule.getMultiplier();
      if (dow == null || dow.isDefaults()) {
        panel.editDayOfWeekMultiplier();
      }
    }
  }
}
