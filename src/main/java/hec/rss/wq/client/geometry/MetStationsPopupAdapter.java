/*
 * Opens the met station combo popup at the click point when a mouse release is a right click or
 * the platform's popup trigger.
 */
package hec.rss.wq.client.geometry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class MetStationsPopupAdapter extends MouseAdapter {
	private MetStationsPanel panel;

	MetStationsPopupAdapter(MetStationsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
		if (SwingUtilities.isRightMouseButton(evt) || evt.isPopupTrigger()) {
			panel.displayMetComboPopup(evt.getPoint());
		}
	}
}
