/*
 * Tells an EnsembleRmiProgressDialog that the thread selection changed. It reacts only to SELECTED
 * events and ignores DESELECTED ones.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EnsembleProgressItemListener implements ItemListener {

	private EnsembleRmiProgressDialog dialog = null;

	EnsembleProgressItemListener(EnsembleRmiProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void itemStateChanged(ItemEvent E) {
		if (ItemEvent.DESELECTED == E.getStateChange()) {
			return;
		}
		dialog.threadSelectionChanged();
	}
}
