/*
 * Hides and disposes the selection dialog for every command button; ID 4 marks it canceled, ID 8
 * marks it accepted, and any other ID leaves m_isCanceled unchanged.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class SelectObjectDialogButtonListener implements ButtonCmdPanelListener {
    SelectObjectDialogButtonListener(SelectObjectDialog dialog) {
        m_dialog = dialog;
    }

    private SelectObjectDialog m_dialog;

    public final void buttonCmdActionPerformed(ActionEvent e) {

        switch ( e.getID() ) {
        case 4:
            m_dialog.m_isCanceled = true;
            break;
        case 8:
            m_dialog.m_isCanceled = false;
            break;
        }

        m_dialog.setVisible(false);
        m_dialog.dispose();
    }
}
