/*
 * Relays each action event to the water-account panel's selectLocationAction, ignoring the event's
 * contents and keeping only the panel reference.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WaterAccountSelectLocationListener implements ActionListener {
  private WaterAccountPanel panel;

  WaterAccountSelectLocationListener(WaterAccountPanel waterAccountPanel) {
    this.panel = waterAccountPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    panel.selectLocationAction();
  }
}
