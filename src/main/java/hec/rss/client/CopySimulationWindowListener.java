/*
 * Marks a CopySimulationDataDialog canceled when its window close box is used.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listens for the window's close box and marks the dialog as canceled.
 */
final class CopySimulationWindowListener extends WindowAdapter {
    
    private CopySimulationDataDialog dialog;
    
    CopySimulationWindowListener(CopySimulationDataDialog quintessence) {
        super();
        dialog = quintessence;
    }
	public final void windowClosing(WindowEvent e) {
		// Only sets the flag; closing the window itself is left to the dialog.
		dialog._canceled = true;
	}
}
