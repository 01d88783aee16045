/*
 * Relays each action event to the yield-demand panel's deselectLocationAction; nothing in the
 * event is read, and no state is kept besides the panel.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class YieldDemandDeselectLocationListener implements ActionListener {
  private YieldDemandWAcountPanel panel;

  YieldDemandDeselectLocationListener(YieldDemandWAcountPanel waterAccountYieldDemandPanel) {
    this.panel = waterAccountYieldDemandPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    panel.deselectLocationAction();
  }
}
