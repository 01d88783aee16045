/*
 * Hides an RmaJDialog when its close button id arrives; other ids are ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJDialog;

/**
 * 
 * Listener on a dialog with a close button 
 */
final class DialogCloseButtonListener implements ButtonCmdPanelListener
{
    private RmaJDialog dialog;
    
    //constructor
    DialogCloseButtonListener(RmaJDialog dialog_)
    {
        this.dialog = dialog_;
    }
    
    //listener action performed
    @Override
    public final void buttonCmdActionPerformed(ActionEvent ae) {
        int id = ae.getID();
        switch(id)
        {
            case 256 : //close
                // The dialog is only hidden, not disposed, so it can be shown again.
                this.dialog.setVisible(false);
                return;
        }
}
}
