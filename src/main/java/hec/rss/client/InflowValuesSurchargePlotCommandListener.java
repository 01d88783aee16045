/*
 * Handles the OK and Cancel commands of the inflow values dialog for the surcharge plot.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Command Listener used by the InflowValuesForSurchargePlot panel selecting
 * OK or Cancel buttons.
 */
final class InflowValuesSurchargePlotCommandListener implements ButtonCmdPanelListener
{
    private InflowValuesForSurchargePlot panel;

    InflowValuesSurchargePlotCommandListener( InflowValuesForSurchargePlot __panel)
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
