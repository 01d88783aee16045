/*
 * Sends every item state change, both selection and deselection, to the water-account panel's
 * radioAction without reading the event.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class WaterAccountRadioListener implements ItemListener {
  private WaterAccountPanel panel;

  WaterAccountRadioListener(WaterAccountPanel waterAccountPanel) {
    this.panel = waterAccountPanel;
  }

  @Override
  public final void itemStateChanged(ItemEvent evt) {
    panel.radioAction();
  }
}
