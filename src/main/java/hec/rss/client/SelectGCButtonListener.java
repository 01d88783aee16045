/*
 * Handles SelectGCJDialog's command buttons. ID 8 clears _canceled, saves the GC panel and sets
 * _isOk. ID 4 sets _canceled. Both then hide the dialog.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class SelectGCButtonListener implements ButtonCmdPanelListener {
    private SelectGCJDialog dialog;

    SelectGCButtonListener(SelectGCJDialog selectGCJDialog) {
        this.dialog = selectGCJDialog;
    }

    @Override
    public final void buttonCmdActionPerformed(ActionEvent e) {

        switch(e.getID()){
            //TODO trim value panel or cancel?
            case 8:
                dialog._canceled=false;
                // Saving happens before hiding, so the panel's values are stored by the time a
                // caller waiting on the dialog resumes.
                dialog._gcPanel.savePanel();
                dialog._isOk = true;
                dialog.setVisible(false);
                break;
            case 4:
                dialog._canceled=true;
                dialog.setVisible(false);
                break;
            default:
                break;
        }
        
    }
}
