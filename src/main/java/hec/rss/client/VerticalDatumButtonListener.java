/*
 * Carries out the Apply, Cancel and OK commands of the vertical datum dialog, using the
 * ButtonCmdPanel flag values 2, 4 and 8 as event IDs.
 */
package hec.rss.client;

import hec.rss.client.datum.VerticalDatumGlobalPanel;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

final class VerticalDatumButtonListener implements ButtonCmdPanelListener {
    private JDialog dialog;
    private VerticalDatumGlobalPanel panel;
    private ButtonCmdPanel buttonPanel;

    VerticalDatumButtonListener(JDialog dialog, VerticalDatumGlobalPanel panel,
            ButtonCmdPanel buttonPanel) {
        this.dialog = dialog;
        this.panel = panel;
        this.buttonPanel = buttonPanel;
    }

    @Override
    public void buttonCmdActionPerformed(ActionEvent e) {
        // Any other ID does nothing. Cancel only closes the dialog, so settings saved by an earlier
        // Apply remain saved.
        switch (e.getID()) {
            case 4: // Cancel
                dialog.dispose();
                break;
            case 2: // Apply
                panel.saveVerticalDatumSettings();
                // Apply saves without closing the dialog and then disables its own button.
                buttonPanel.setButtonEnable(2, false);
                break;
            case 8: // OK
                panel.saveVerticalDatumSettings();
                dialog.dispose();
                break;
        }
    }
}
