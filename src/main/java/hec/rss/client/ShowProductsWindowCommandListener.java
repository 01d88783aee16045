/*
 * Hides the products window when its Close command (ID 256) arrives; all other command IDs are
 * ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class ShowProductsWindowCommandListener implements ButtonCmdPanelListener
{
    private InflowMultiplierEditor.ShowProductsWindow panel; 
    
    ShowProductsWindowCommandListener( InflowMultiplierEditor.ShowProductsWindow __panel)
    {
        panel = __panel;
    }
    
    public final void buttonCmdActionPerformed(ActionEvent ae)
    {
        switch (ae.getID())
        {
            case 256: // Close
                panel.setVisible(false);
                break;
        }
    }
}
