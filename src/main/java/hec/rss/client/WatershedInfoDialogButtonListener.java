/*
 * On command button 256, calls saveOutStandingComment and then hides the watershed info dialog;
 * every other button ID is ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class WatershedInfoDialogButtonListener implements ButtonCmdPanelListener {
    WatershedInfoDialogButtonListener(WatershedInfoDialog dialog) {
        m_infoDialog = dialog;
    }
    private WatershedInfoDialog m_infoDialog;

    public final void buttonCmdActionPerformed(final ActionEvent e) {
        switch (e.getID()) {
        case 256:
            m_infoDialog.saveOutStandingComment();
            m_infoDialog.setVisible(false);
            break;

        default:
            break;
        }

    }
}
