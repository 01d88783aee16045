/*
 * Hands a constant-value field to the ConditionalPanel when the field loses focus, through the
 * same call used for its action events.
 */
package hec.rss.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ConditionalPanelFocusListener extends FocusAdapter {

	private ConditionalPanel panel = null;

	ConditionalPanelFocusListener(ConditionalPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void focusLost(FocusEvent e) {

		// A temporary focus loss, such as to a popup or another window, is ignored.
		if (e.isTemporary()) {
			return;
		}

		panel.valueConstantFldChanged(e.getSource());
	}
}
