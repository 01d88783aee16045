/*
 * When the rule name field loses focus, copies the typed name onto the current rule and its
 * reference, then has the operations panel relabel the tree entry from the old name (the
 * reservoir-system operations panel rebuilds its tree).
 */
package hec.rss.client;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import rma.util.RMAIO;

final class RulePanelNameFocusListener implements FocusListener {
  private RulePanel panel;
  RulePanelNameFocusListener(RulePanel panel) {
    this.panel = panel;
  }
  public void focusGained(FocusEvent e) {}
  public void focusLost(FocusEvent e) {
    String str = panel._nameDescPanel.getName();
    // A blank name is refused: the field is reset to the rule's stored name and an error is shown,
    // leaving the rule and the tree unchanged.
    if (str.equals("")) {
      panel._nameDescPanel.setName(panel._currentRuleRef.getRule().getName());
      RMAIO.postError(panel._parent,"Cannot have a blank Rule Name!");
      return;
    }

    panel._currentRuleRef.getRule().setName(panel._nameDescPanel.getName());

    panel._currentRuleRef.setName(panel._nameDescPanel.getName());
    if (panel._parent instanceof JResSysSysOpsPanel) {
      ((JResSysSysOpsPanel) panel._parent).resortTreeNodes();
      return;
    }
    ((JOperationsPanel)panel._parent).treeDataChanged(0,panel._oldRuleName,panel._nameDescPanel.getName());
  }
}
