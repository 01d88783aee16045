/*
 * Handles the OK and Cancel commands of the inflow time series options dialog.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Command Listener used by the inflow time series options dialog selecting OK or Cancel buttons.
 */
final class InflowTimeSeriesOptionsCommandListener implements ButtonCmdPanelListener
{
    private InflowTimeSeriesOptionsDialog panel;

    InflowTimeSeriesOptionsCommandListener( InflowTimeSeriesOptionsDialog __panel)
    {
        panel = __panel;
    }

    public final void buttonCmdActionPerformed( ActionEvent ae)
    {
        switch (ae.getID())
        {
            // There is no break, so OK (ID 8) saves and then runs the Cancel case to hide. Cancel
            // (ID 4) only hides, and other IDs do nothing.
            case 8: // OK, saves and falls through to close
                panel.save();
            case 4: // Cancel
                panel.setVisible(false);
                break;
        }
    }
}
