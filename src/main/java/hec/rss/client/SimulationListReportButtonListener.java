/*
 * Hides the simulation list report when the command button with ID 256 is pressed; every other
 * button ID is ignored, and the report stays visible.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

final class SimulationListReportButtonListener implements
    ButtonCmdPanelListener {
    SimulationListReportButtonListener(SimulationListReport panel) {
        m_panel = panel;
    }
    private SimulationListReport m_panel;

    public final void buttonCmdActionPerformed(final ActionEvent e) {
        switch (e.getID()) {
        case 256:
            m_panel.setVisible(false);
            break;

        default:
            break;
        }
    }
}
