/*
 * Maps command buttons to the plot-variables dialog. ID 8 saves and closes, ID 4 closes as
 * canceled, ID 2 saves without closing, and other IDs are ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class SelectPlotVariablesButtonListener implements
    ButtonCmdPanelListener {
    SelectPlotVariablesButtonListener(
                                      SelectPlotVariablesJDialog selectPlotVariablesDialog) {
        m_selectPlotVariablesDialog = selectPlotVariablesDialog;
    }

    private SelectPlotVariablesJDialog m_selectPlotVariablesDialog;

    /**
     * Process button event.
     */
    public final void buttonCmdActionPerformed(ActionEvent e) {
        switch (e.getID()) {
        case 8:
            // If saveForm fails, the dialog stays open and _canceled is left untouched.
            if (m_selectPlotVariablesDialog.saveForm()) {
                m_selectPlotVariablesDialog._canceled = false;
                m_selectPlotVariablesDialog.setVisible(false);
            }
            break;

        case 4:
            m_selectPlotVariablesDialog._canceled = true;
            m_selectPlotVariablesDialog.setVisible(false);
            break;

        case 2:
            // The saveForm result is ignored here, and the dialog stays open either way.
            m_selectPlotVariablesDialog.saveForm();
            break;

        default:
            break;
        }
    }
}
