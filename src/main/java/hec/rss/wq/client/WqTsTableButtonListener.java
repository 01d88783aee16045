/*
 * Hides the constituent time series table when its button panel reports the close command.
 */
package hec.rss.wq.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class WqTsTableButtonListener implements ButtonCmdPanelListener {

    private WqTsTable _constituentTable;

    WqTsTableButtonListener(WqTsTable constituentTable) {
        _constituentTable = constituentTable;
    }

    @Override
    public final void buttonCmdActionPerformed(ActionEvent e) {
        // The event ID selects the command, and every ID other than 256 is ignored. The close
        // command only hides the table and does not dispose it.
        switch(e.getID()) {
            // close command
            case 256:
                _constituentTable.setVisible(false);
                break;
            default:
                break;
        }
    }
}
