/*
 * Sends every item state change, both selection and deselection, to the water-account panel's
 * radioAction without reading the event.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class WaterAccountRadioItemListener implements ItemListener {
  private WaterAccountPanel panel;

  WaterAccountRadioItemListener(WaterAccountPanel waterAccountPanel) {
    this.panel = waterAccountPanel;
  }

  @Override
  public final void itemStateChanged(ItemEvent evt) {
    panel.radioAction();
  }
}
