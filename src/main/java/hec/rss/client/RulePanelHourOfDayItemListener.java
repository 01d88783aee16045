/*
 * When the hour-of-day option is selected, opens the multiplier editor only if the current rule
 * lacks a time-of-day multiplier or holds only default values.
 */
package hec.rss.client;

import hec.rss.model.OpRule;
import hec.rss.model.TimeOfDayMultiplier;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RulePanelHourOfDayItemListener implements ItemListener {
  private RulePanel panel;
  RulePanelHourOfDayItemListener(RulePanel panel) {
    this.panel = panel;
  }
  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      if (panel._currentRuleRef == null)
        return;

      OpRule rule = panel._currentRuleRef.getRule();

      // An existing non-default multiplier is kept, so selecting the option again does not reopen
      // the editor; with no current rule nothing happens.
      TimeOfDayMultiplier tod = rule.getTimeOfDayMultiplier();
      if (tod == null || tod.isDefaults()) {
        panel.editHourOfDayMultiplier();
      }
    }
  }
}
