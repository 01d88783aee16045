/*
 * Calls updateSelectButtonStateAction on the yield-demand panel for every list selection event,
 * including those fired while getValueIsAdjusting is true, since that flag is not checked.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class YieldDemandSelectionListener implements ListSelectionListener {
  private YieldDemandWAcountPanel panel;

  YieldDemandSelectionListener(YieldDemandWAcountPanel waterAccountYieldDemandPanel) {
    this.panel = waterAccountYieldDemandPanel;
  }

  @Override
  public final void valueChanged(ListSelectionEvent e) {
    panel.updateSelectButtonStateAction();
  }
}
