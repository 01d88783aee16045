/*
 * Handles the OK and Cancel commands of the induced surcharge advanced options dialog.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Command Listener used by the Advanced Options Dialog selecting OK or Cancel buttons.
 */
final class InducedSurchargeAdvanceOptCommandListener implements ButtonCmdPanelListener
{
    private InducedSurchargeAdvanceOptDialog panel;

    InducedSurchargeAdvanceOptCommandListener( InducedSurchargeAdvanceOptDialog __panel)
    {
        panel = __panel;
    }

    public final void buttonCmdActionPerformed( ActionEvent ae)
    {
        switch (ae.getID())
        {
            // There is no break, so OK saves and then runs the Cancel case to hide. Cancel (ID 4)
            // only hides; other IDs are ignored.
            case 8: // OK, saves and falls through to close
                panel.save();
            case 4: // Cancel
                panel.setVisible(false);
        }
    }
}
