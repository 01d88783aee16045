/*
 * Handles SelectElementDialog's command buttons. It records in _canceled whether ID 8 or ID 4
 * closed the dialog, then hides it. Other IDs are ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class SelectElementButtonListener implements ButtonCmdPanelListener {
    private SelectElementDialog dialog;

    SelectElementButtonListener(SelectElementDialog selectElementDialog) {
        super();
        this.dialog = selectElementDialog;
    }

    @Override
    public final void buttonCmdActionPerformed(ActionEvent e) {
        switch(e.getID()){
            case 8:
                //if nothing selected, don't proceed.
                if(dialog._elementList.getSelectedIndex()==-1)
                    return;
                // With no list selection, ID 8 has already returned, leaving the dialog open and
                // _canceled unchanged.
                dialog._canceled=false;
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
