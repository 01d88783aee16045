/*
 * Resizes the gated-intake panel's port table to the number typed in the port-levels field once
 * that field finally loses focus.
 */
package hec.rss.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import rma.util.RMAIO;

final class GatedIntakePortFocusAdapter extends FocusAdapter {
  private WaterControlDeviceGatedIntakePanel panel;

  GatedIntakePortFocusAdapter(WaterControlDeviceGatedIntakePanel waterControlDeviceGatedIntakePanel) {
    this.panel = waterControlDeviceGatedIntakePanel;
  }

  @Override
	public final void focusLost(FocusEvent e) {
		// Temporary focus loss, such as switching to another window, is ignored, so the table is
		// only resized when focus truly moves on.
		if (e.isTemporary()) {
			return;
		}
		int number = RMAIO.parseInt(panel._numberPortLevelsTxt.getText(), -1);
		// Any value below zero, including the -1 fallback given to parseInt, leaves the table size
		// unchanged; zero is passed on.
		if (number < 0) {
			return;
		}
		panel._portTable.setNumRows(number);
	}
}
