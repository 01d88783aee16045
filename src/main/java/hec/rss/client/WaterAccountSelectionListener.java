/*
 * Calls updateSelectButtonStateAction on the water-account panel for every list selection event,
 * including ones fired while the selection is still adjusting.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class WaterAccountSelectionListener implements ListSelectionListener {
  private WaterAccountPanel panel;

  WaterAccountSelectionListener(WaterAccountPanel waterAccountPanel) {
    this.panel = waterAccountPanel;
  }

  @Override
  public final void valueChanged(ListSelectionEvent e) {
    panel.updateSelectButtonStateAction();
  }
}
