/*
 * Handles the command buttons of the viewport weights dialog. The plot-variables dialog reference
 * is stored, but this handler only acts on the weights dialog.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class SelectPlotVariablesViewportWeightsListener implements
    ButtonCmdPanelListener {
    SelectPlotVariablesViewportWeightsListener(
                                               SelectPlotVariablesJDialog.ViewportWeightsDialog viewportWeightsDialog,
                                               SelectPlotVariablesJDialog selectPlotVariablesDialog) {
        m_viewportWeightsDialog = viewportWeightsDialog;
        m_selectPlotVariablesDialog = selectPlotVariablesDialog;
    }

    private SelectPlotVariablesJDialog m_selectPlotVariablesDialog;
    private SelectPlotVariablesJDialog.ViewportWeightsDialog m_viewportWeightsDialog;

    /**
     * Process button event.
     */
    public final void buttonCmdActionPerformed(ActionEvent e) {

        switch (e.getID()) {
        case 8:
            // ID 8 hides the dialog only when saveForm succeeds; on failure it returns at once and
            // leaves the dialog open.
            if (m_viewportWeightsDialog.saveForm())
                m_viewportWeightsDialog.setVisible(false);
            else
                return;

            break;

        case 4:
            // ID 4 hides the dialog without saving and without touching the modified flag.
            m_viewportWeightsDialog.setVisible(false);
            break;

        case 2:
            // ID 2 saves in place and clears the modified flag only when the save succeeds.
            if (m_viewportWeightsDialog.saveForm())
                m_viewportWeightsDialog.setModified(false);
            break;

        default:
            break;
        }
    }
}
