/*
 * Forwards a Select All button press to the dialog's selectAll with true.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for Select All button presses in CopySimulationDataDialog.
 */
final class SelectAllListener implements ActionListener {

    private CopySimulationDataDialog dialog;
    
    SelectAllListener(CopySimulationDataDialog quintessence) {
        dialog = quintessence;
    }

    public final void actionPerformed(ActionEvent ae) {
        // The event is not inspected; every action from the wired source selects all.
        dialog.selectAll(true);
    }

}
