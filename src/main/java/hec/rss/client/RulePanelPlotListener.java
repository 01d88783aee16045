/*
 * On a new selection, marks the rule panel as modified and replots its table; the matching
 * deselection event is skipped, so the table is redrawn once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RulePanelPlotListener implements ItemListener {
  private RulePanel panel;
  RulePanelPlotListener(RulePanel panel) {
    this.panel = panel;
  }
  public void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.DESELECTED)
      return;

    panel.setModified(true);
    panel.plotTable();
  }
}
