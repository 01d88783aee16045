/*
 * Opens the connections panel's popup menu at the point of a mouse release when that release is a
 * popup trigger or a right-button release.
 */
package hec.rss.wq.client.geometry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * This listener is responsible for handling a right-click and displaying the popup menu of the panel at the clicked point.
 */
final class ConnectionsPanelPopupListener extends MouseAdapter
{
	private ConnectionsPanel panel;

	ConnectionsPanelPopupListener(ConnectionsPanel panel)
	{
		super();
		this.panel = panel;
	}

	@Override
	public final void mouseReleased(MouseEvent e)
	{
		// Checking the right button as well catches platforms where the popup trigger is reported
		// on press rather than on release.
		if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
		{
			panel.displayPopupMenu(e.getPoint());
		}
	}
}
