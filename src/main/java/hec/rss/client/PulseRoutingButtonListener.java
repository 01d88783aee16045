/*
 * Handles the pulse routing options dialog's buttons. Cancel marks the dialog canceled and hides
 * it. Ok validates the data, saves only a modified form and then hides the dialog.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * button listener for pulse routing options dialog
 */
final class PulseRoutingButtonListener implements ButtonCmdPanelListener
{
    private PulseRoutingOptionsDialog dialog;
    
    //constructor
    PulseRoutingButtonListener(PulseRoutingOptionsDialog dialog_)
    {
        this.dialog = dialog_;
    }
    
    //listener actionPerformed
    @Override
    public final void buttonCmdActionPerformed(ActionEvent ae) 
    {
        int id = ae.getID();
        switch(id)
        {
            case 4 : //cancel
                this.dialog._isCanceled = true;
                this.dialog.setVisible(false);
                return;
            case 8 : //ok
                // The flag is cleared before validation, so a failed check leaves _isCanceled
                // false while the dialog stays open for correction.
                this.dialog._isCanceled = false;
                
                //if its not valid data
                if(!this.dialog.isValidData())
                    return;
                
                //if the form is modified, save it
                if(this.dialog.isModified())
                    this.dialog.saveForm();
                
                //hide the dialog
                this.dialog.setVisible(false);
                return;
        }
    }
}
