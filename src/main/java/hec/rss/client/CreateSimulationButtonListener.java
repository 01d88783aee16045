/*
 * Maps the OK and Cancel commands of a CreateSimulationDialog's button panel to its
 * jBOK_actionPerformed and jBCancel_actionPerformed handlers.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Listens for button presses in CreateSimulationDialog's button command panel.
 */
final class CreateSimulationButtonListener implements ButtonCmdPanelListener {

    private CreateSimulationDialog dialog;
    
    CreateSimulationButtonListener(CreateSimulationDialog quintessence) {
        dialog = quintessence;
    }

    public final void buttonCmdActionPerformed(ActionEvent e) {
        // The event ID picks the command; IDs other than these two are ignored, and this listener
        // keeps no state of its own.
        switch (e.getID()) {

            case 4: // Cancel
                dialog.jBCancel_actionPerformed();
                break;

            case 8: // OK
                dialog.jBOK_actionPerformed();
                break;
        }
    }
    
}
