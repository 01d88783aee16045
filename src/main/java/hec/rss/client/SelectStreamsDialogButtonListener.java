/*
 * Hides the stream selection dialog on command button 8 or 4. It first sets _canceled to false or
 * true so the outcome can be read after the dialog is hidden.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class SelectStreamsDialogButtonListener implements ButtonCmdPanelListener {
    SelectStreamsDialogButtonListener(
                                      SelectStreamsDialog selectStreamsDialog) {
        super();

        m_selectStreamsDialog = selectStreamsDialog;
    }

    private SelectStreamsDialog m_selectStreamsDialog;

    /**
     * Process the button command panel event.
     * 
     * @see rma.swing.ButtonCmdPanelListener#buttonCmdActionPerformed
     */
    public void buttonCmdActionPerformed(ActionEvent e) {
        switch (e.getID()) {
        case 8:
            m_selectStreamsDialog._canceled = false;
            m_selectStreamsDialog.setVisible(false);

            return;

        case 4:
            m_selectStreamsDialog._canceled = true;
            m_selectStreamsDialog.setVisible(false);

            break;

        // Any other button ID is ignored, and the dialog stays open.
        default:
            break;
        }
    }
}
