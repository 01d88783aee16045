/*
 * Handles UseAltResultsEditor's command buttons. ID 8 stores the overrides panel's selected
 * alternative data, sets _saveForm and falls through to hide the dialog. ID 4 only hides it, and
 * other IDs do nothing.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class AltResultsButtonListener implements ButtonCmdPanelListener {
    private UseAltResultsEditor dialog;

    AltResultsButtonListener(UseAltResultsEditor useAltResultsEditor) {
        super();
        this.dialog = useAltResultsEditor;
    }

    @Override
    public final void buttonCmdActionPerformed(ActionEvent e) {

        switch(e.getID()){
            case 8:
                dialog._overridesPanel.setSelectedAltData();
                this.dialog._saveForm = true;
                // falls through to hide the dialog
            case 4:
                dialog.setVisible(false);
                break;
            default:
                break;
        }

    }
}
