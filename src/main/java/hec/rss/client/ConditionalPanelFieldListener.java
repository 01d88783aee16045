/*
 * Passes action events from a constant-value field to the ConditionalPanel, through the same
 * handler that ConditionalPanelFocusListener uses.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConditionalPanelFieldListener implements
		ActionListener {

	private ConditionalPanel panel = null;

	ConditionalPanelFieldListener(ConditionalPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent E) {
       panel.valueConstantFldChanged(E.getSource());
	}
}
