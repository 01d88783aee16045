/*
 * Handles the OK and Cancel commands of a CopySimulationDataDialog by setting its _canceled flag
 * and hiding it; other command IDs are ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Listens for button presses in CopySimulationDataDialog's button command panel.
 */
final class CopySimulationButtonListener implements ButtonCmdPanelListener {

    private CopySimulationDataDialog dialog;
    
    CopySimulationButtonListener(CopySimulationDataDialog quintessence) {
        dialog = quintessence;
    }
    
    public final void buttonCmdActionPerformed(ActionEvent e) {
        switch (e.getID()) {
    
            case 8: // OK
    
                // The dialog hides only when saveForm returns true; otherwise it stays open with
                // _canceled unchanged.
                if (dialog.saveForm() == true) {
                    dialog._canceled = false;
                    dialog.setVisible(false);
                }
                return;
    
            case 4: // Cancel
    
                dialog._canceled = true;
                // On Cancel, columnSizes is called on the run table before the dialog hides.
                dialog._runTable.columnSizes();
                dialog.setVisible(false);
                break;
        } // switch
    }
}
