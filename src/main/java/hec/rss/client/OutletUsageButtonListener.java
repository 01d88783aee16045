/*
 * Handles the outlet usage options dialog's buttons. Ok calls save and cancel does not, and both
 * end with the dialog hidden.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * 
 * listener for outlet usage option...
 */
final class OutletUsageButtonListener implements ButtonCmdPanelListener
{
    private OutletUsageOptionsDialog dialog;
    
    //constructor
    OutletUsageButtonListener(OutletUsageOptionsDialog dialog_)
    {
        this.dialog = dialog_;
    }
    
    //button listener
    @Override
    public final void buttonCmdActionPerformed(ActionEvent ae) {
        int id = ae.getID();
        switch(id)
        {
            // No break follows save, so ok falls through into the cancel case and hides the
            // dialog; any other id just returns.
            case 8 : this.dialog.save(); //ok, then close
            case 4 : this.dialog.setVisible(false); //cancel
            default :  return;
        }
       
}
}
