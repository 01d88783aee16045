/*
 * Relays each action event to the water-account panel's deselectLocationAction, ignoring the
 * event's contents and keeping only the panel reference.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WaterAccountDeselectLocationListener implements ActionListener {
  private WaterAccountPanel panel;

  WaterAccountDeselectLocationListener(WaterAccountPanel waterAccountPanel) {
    this.panel = waterAccountPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    panel.deselectLocationAction();
  }
}
