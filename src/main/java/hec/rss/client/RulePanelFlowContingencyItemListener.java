/*
 * Selecting the flow contingency option opens its editor, but with no current rule the checkbox is
 * cleared again so it cannot stay on without a rule.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RulePanelFlowContingencyItemListener implements ItemListener {
  private RulePanel panel;
  RulePanelFlowContingencyItemListener(RulePanel panel) {
    this.panel = panel;
  }
  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      if (panel._currentRuleRef == null) {
        panel._flowContingencyCB.setSelected(false);
        return;
      }
      panel.editFlowContingency();
    }
  }
}
