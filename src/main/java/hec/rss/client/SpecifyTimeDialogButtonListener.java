/*
 * Hides the time dialog on command 8 or 4. It first records in _canceled whether the choice was
 * accepted (false) or canceled (true); any other ID does nothing.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class SpecifyTimeDialogButtonListener implements
    ButtonCmdPanelListener {
    SpecifyTimeDialogButtonListener(SpecifyTimeDialog specifyTimeDialog) {
        m_specifyTimeDialog = specifyTimeDialog;
    }
    private SpecifyTimeDialog m_specifyTimeDialog;

    public final void buttonCmdActionPerformed(ActionEvent e) {
        switch (e.getID()) {
        case 8:
            m_specifyTimeDialog._canceled = false;
            m_specifyTimeDialog.setVisible(false);
            break;
        case 4:
            m_specifyTimeDialog._canceled = true;
            m_specifyTimeDialog.setVisible(false);
            break;
        }
    }
}
