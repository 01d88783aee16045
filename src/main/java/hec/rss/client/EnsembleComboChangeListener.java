/*
 * Passes selection changes of an ensemble combo box to the reader dialog. Deselection events are
 * ignored, so each change calls ensembleComboChanged only once.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EnsembleComboChangeListener implements ItemListener
{
	private EnsembleRmiTextFileReaderJDialog dialog;
	
	EnsembleComboChangeListener(EnsembleRmiTextFileReaderJDialog dlg)
	{
		dialog = dlg;
	}

	@Override
	public final void itemStateChanged(ItemEvent e)
	{
			int state = e.getStateChange();
			if (ItemEvent.DESELECTED == state) {
			    return; // ignore deselection events
		    }
			dialog.ensembleComboChanged();
	}
}
