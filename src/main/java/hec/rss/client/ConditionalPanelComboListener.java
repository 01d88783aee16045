/*
 * Relays a choice made in a value combo box to the ConditionalPanel that owns it.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.swing.RmaJComboBox;

final class ConditionalPanelComboListener implements
		ActionListener {

	private ConditionalPanel panel = null;

	ConditionalPanelComboListener(ConditionalPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent E) {
        RmaJComboBox combo = (RmaJComboBox) E.getSource();
        // The combo is handled as a value change first and is then passed to setPanelState, both
        // on the same panel.
        panel.valueComboChanged(combo);
        panel.setPanelState(combo);
	}
}
