/*
 * Closes the power report editor for its ok and cancel button ids. editor._canceled records which
 * button was pressed, so code reading the editor after it hides can tell the two apart.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * 
 * this is a listener for the power report button
 */
final class PowerReportButtonListener implements ButtonCmdPanelListener
{
    private PowerReportEditor editor;
    
    //constructor
    PowerReportButtonListener(PowerReportEditor editor_)
    {
        this.editor = editor_;
    }
    
    //listener action performed
    @Override
    public final void buttonCmdActionPerformed(ActionEvent ae) 
    {
        int id = ae.getID();
        // Any other id falls out of the switch and leaves both the flag and the editor's
        // visibility unchanged.
        switch(id)
        {
            case 8 : //ok
                editor._canceled = false;
                this.editor.setVisible(false);
                return;
            case 4 : //cancel
                editor._canceled = true;
                this.editor.setVisible(false);
                return;
        }
        
    }
}
