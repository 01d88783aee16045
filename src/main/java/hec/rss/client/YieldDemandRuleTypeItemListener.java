/*
 * Forwards every item state change, selection and deselection alike, to the yield-demand panel's
 * ruleTypeRadioAction, keeping no state but the panel reference.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class YieldDemandRuleTypeItemListener implements ItemListener {
  private YieldDemandWAcountPanel panel;

  YieldDemandRuleTypeItemListener(YieldDemandWAcountPanel waterAccountYieldDemandPanel) {
    this.panel = waterAccountYieldDemandPanel;
  }

  @Override
  public final void itemStateChanged(ItemEvent evt) {
    panel.ruleTypeRadioAction();
  }
}
