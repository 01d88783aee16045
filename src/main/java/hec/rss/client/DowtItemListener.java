/*
 * Passes newly selected items from a DOWT control to the panel's dowtFldChanged.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * DOWT value item listener.
 *
 * @see ConditionalPanel
 */
final class DowtItemListener implements ItemListener {

    private ConditionalPanel panel;
    
    DowtItemListener(ConditionalPanel cp) {
        panel = cp;
    }

    public final void itemStateChanged(ItemEvent e) {
        // Deselection events are dropped, so a switch between items reports only the new
        // selection.
        if (ItemEvent.DESELECTED == e.getStateChange())
			return;
	    panel.dowtFldChanged(e.getSource());
    }
}
