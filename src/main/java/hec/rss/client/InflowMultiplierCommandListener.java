/*
 * Handles the OK and Cancel commands of the inflow multiplier editor.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * ActionListener class to do the appropriate action when the user selects OK or Cancel.
 */
final class InflowMultiplierCommandListener implements ButtonCmdPanelListener
{
    private InflowMultiplierEditor panel;
    
    InflowMultiplierCommandListener( InflowMultiplierEditor __panel)
    {
        panel = __panel;
    }
    
    public final void buttonCmdActionPerformed( ActionEvent ae)
    {
        switch (ae.getID())
        {
            case 8: // OK
                panel._canceled = false;
                // _canceled is cleared before the values are checked. When the entries fail, the
                // dialog stays open for correction.
                boolean success = panel.userEnteredValues();
                if (success)
                {
                	// Only changes that were made, and only while an alternative is set, are
                	// passed on to the alternative editor.
                	if (panel.isModified() && panel._alt != null)
                		panel._altEditor.setModified(true);
                    panel.setVisible(false);
                }
                break;
                
            case 4: // Cancel
                // Cancel refills the form from its source and clears the modified flag, so edits
                // are dropped before the editor hides.
                panel._canceled = true;
                panel.fillForm();
                panel.setModified(false);
                panel.setVisible(false);
                break;
        }
    }
}
