/*
 * Selecting the seasonal option opens the editor when no usable variation exists yet; otherwise,
 * and on deselection, the checkbox state goes straight to selectSeasonalVariation.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RulePanelSeasonalItemListener implements ItemListener {
  private RulePanel panel;
  RulePanelSeasonalItemListener(RulePanel panel) {
    this.panel = panel;
  }
  public void itemStateChanged(ItemEvent ie) {
    if (ie.getStateChange() == ItemEvent.SELECTED) {
      int[] times = panel._seasonalVariablePanel.getTimes();
      // Fewer than two times count as unusable: a single time, with length 1, or a null array
      // sends the user to the editor, as does an empty panel.
      if (
              times == null ||
                      times.length <= 1 ||
                      panel._seasonalVariablePanel.isEmpty()
      ) {
        panel.editSeasonalVariation();
      } else
        panel.selectSeasonalVariation(panel._seasonalVariationCB.isSelected());
    } else {
      panel.selectSeasonalVariation(panel._seasonalVariationCB.isSelected());
    }
  }
}
