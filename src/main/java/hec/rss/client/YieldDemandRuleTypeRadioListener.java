/*
 * Routes each ItemEvent to ruleTypeRadioAction on the panel given at construction, whether the
 * item was selected or deselected; the event itself is never read.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class YieldDemandRuleTypeRadioListener implements ItemListener {
  private YieldDemandWAcountPanel panel;

  YieldDemandRuleTypeRadioListener(YieldDemandWAcountPanel waterAccountYieldDemandPanel) {
    this.panel = waterAccountYieldDemandPanel;
  }

  @Override
  public final void itemStateChanged(ItemEvent evt) {
    panel.ruleTypeRadioAction();
  }
}
