/*
 * Closes the remove rule dialog for ok and cancel. On ok it first saves a modified form, and keeps
 * the dialog open when saveForm returns false.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * 
 * listens to the buttons on the operation set remove rule dialog
 */
final class RemoveRuleButtonListener implements ButtonCmdPanelListener
{
    private OperationSetRemoveRuleDialog dialog;
    
    //constructor
    RemoveRuleButtonListener(OperationSetRemoveRuleDialog dialog_)
    {
        this.dialog = dialog_;
    }
    //listener buttoncmdaction performed
    @Override
    public final void buttonCmdActionPerformed(ActionEvent ae)
    {
        boolean performAction = false;
        //get the button id
        int id = ae.getID();
        switch(id)
        {
            case 8 : //ok
                performAction = true;
                //save the edits if any
                if(this.dialog.isModified())
                    performAction = this.dialog.saveForm();
                
                // With performAction true, control falls through into the cancel case, which does
                // the hiding for both buttons. An unmodified form skips saveForm and reaches the
                // hide step directly.
                if(!performAction)
                    return;
            case 4 : //cancel
                this.dialog.setVisible(false);
                return;
            default : return;
        }
    }
}
