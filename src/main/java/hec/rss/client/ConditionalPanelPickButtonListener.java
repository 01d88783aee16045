/*
 * Forwards a click on a pick button to the owning ConditionalPanel, passing the button itself so
 * the panel can tell which one was pressed.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class ConditionalPanelPickButtonListener implements
		ActionListener {

	private ConditionalPanel panel = null;

	ConditionalPanelPickButtonListener(ConditionalPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The source must be a JButton, otherwise this cast throws ClassCastException.
		JButton button = (JButton) e.getSource();
		panel.pickTimeSeries(button);
	}
}
