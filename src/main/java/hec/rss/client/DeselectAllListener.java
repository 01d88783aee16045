/*
 * Forwards a Deselect All button press to the same selectAll method with false.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for Deselect All button presses in CopySimulationDataDialog.
 */
final class DeselectAllListener implements ActionListener {

    private CopySimulationDataDialog dialog;
    
    DeselectAllListener(CopySimulationDataDialog quintessence) {
        dialog = quintessence;
    }

    public final void actionPerformed(ActionEvent ae) {
        // Passing false is the only difference from SelectAllListener.
        dialog.selectAll(false);
    }

}
