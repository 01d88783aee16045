/*
 * Handles the operating reservoir editor's buttons. Ok saves the form only when it is modified and
 * then hides the editor. Cancel hides it without saving, and other ids are ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/** 
 * 
 * this listens to the buttons on operating reservoir editor dialog 
 */
final class OperatingReservoirButtonListener implements ButtonCmdPanelListener
{
    private OperatingReservoirEditor editor;
    
    //ctor
    OperatingReservoirButtonListener(OperatingReservoirEditor editor_)
    {
        this.editor = editor_;
    }

    @Override
    public final void buttonCmdActionPerformed(ActionEvent ae) {
        int id = ae.getID();
        switch(id)
        {
            case 8 : //ok
                // An unmodified form is hidden without any call to saveForm.
                if(this.editor.isModified())
                    this.editor.saveForm();
                
                this.editor.setVisible(false);
                return;
            case 4 : //cancel
                this.editor.setVisible(false);
                return;
        }
}
}
