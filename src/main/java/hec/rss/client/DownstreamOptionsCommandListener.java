/*
 * Closes the downstream options dialog for the OK and Cancel commands, recording in
 * panel._canceled which one closed it.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class DownstreamOptionsCommandListener implements ButtonCmdPanelListener
{
    private DownstreamOptionsDlg   panel;

    DownstreamOptionsCommandListener( DownstreamOptionsDlg __panel)
    {
        panel = __panel;
    }

    public final void buttonCmdActionPerformed( ActionEvent ae)
    {
        switch (ae.getID())
        {
            // OK saves the form before clearing the canceled flag and hiding, so callers that read
            // _canceled after the dialog closes see a saved result.
            case 8: // OK
                panel.saveForm();                
                panel._canceled = false;
                panel.setVisible(false);
                break;

            // Cancel hides without saving; any other command ID is ignored and leaves the dialog
            // open.
            case 4: // Cancel
                panel._canceled = true;
                panel.setVisible(false);
                break;
        }
    }
}
