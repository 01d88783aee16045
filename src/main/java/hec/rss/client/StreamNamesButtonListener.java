/*
 * Handles the button panel of the resolve stream names dialog, saving the form when needed and
 * hiding the dialog.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Listener class for the button panel of the resolve stream names dialog.
 *
 */
final class StreamNamesButtonListener implements ButtonCmdPanelListener{
    private ResolveStreamNamesDialog dlg;
    
    StreamNamesButtonListener(ResolveStreamNamesDialog dlg){
        super();
        this.dlg = dlg;
    }
    
    @Override
    public final void buttonCmdActionPerformed(ActionEvent e){
        int id = e.getID();
        switch(id){
            // Event id 256 saves the form only if the dialog reports changes, then hides the
            // dialog.
            case 256:
                if(dlg.isModified()) dlg.saveForm();
                dlg.setVisible(false);
                return;
                
            // Event id 4 hides the dialog without saving; every other id is ignored.
            case 4:
                dlg.setVisible(false);
                break;
        }
    }
}
