package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event from the zone panel's active checkbox to isActiveCheckboxAction,
 * ignoring the event's contents.
 */
final class WaterAccountZoneActiveListener implements ActionListener {
  private WaterAccountZonePanel panel;

  WaterAccountZoneActiveListener(WaterAccountZonePanel waterAccountZonePanel) {
    this.panel = waterAccountZonePanel;
  }

  @Override
	public final void actionPerformed(ActionEvent e) {
		panel.isActiveCheckboxAction();
	}
}
