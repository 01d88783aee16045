/*
 * Reloads the wizard's workspace table whenever a settled selection is made in the watershed
 * location list. It clears the table and fetches the workspaces for the location's directory from
 * the remote app as the current user. It then hands them to the panel and selects the first row. A
 * wait cursor is shown during the lookup and is always restored.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.model.WatershedLocation;

import java.awt.Cursor;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectWatershedWizardSelectionListener implements
    ListSelectionListener {
    SelectWatershedWizardSelectionListener(SelectWatershedWizardPanel panel) {
        m_panel = panel;
    }
    private SelectWatershedWizardPanel m_panel;

    // ---------------------------------------valueChanged-----------------------------------
    /**
     * Processes the <code>ListSelectionEvent</code> by loading the workspaces
     * of the selected watershed location.
     * 
     * @param e
     *            <code>ListSelectionEvent</code> being processed
     */
    public void valueChanged(final ListSelectionEvent e) {
        // Skips events fired while the selection is still changing, so the remote lookup runs once
        // per final selection.
        if (e.getValueIsAdjusting()) return;

        // clear list for new selection
        m_panel._workspaceTable.deleteCells();

        // The table has already been cleared here, so a missing remote app, an empty selection or
        // a non-location value all leave it empty.
        if (m_panel._rmiApp == null) {
            System.out.println("null rmiapp");
            return;
        }

        int selectedIndex = m_panel._locationsList.getSelectedRow();

        if (selectedIndex < 0) return;

        Object obj = m_panel._locationsList.getValueAt(selectedIndex, 0);

        if (!(obj instanceof WatershedLocation)) {
            System.out.println("no watershed location selected");
            return;
        }

        WatershedLocation watershed = (WatershedLocation) obj;
        Vector modelInfos = null;

        try {
            m_panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String dir = watershed.getDirectory();
            String basedir = ClientApp.app().getBaseWkspDirectory();

            // The base directory is appended by plain concatenation with no separator added. For
            // example, "/a" and "/b" yield "/a/b", so any separator must come from the strings
            // themselves.
            if (basedir != null) {
                dir = dir.concat(basedir);
            }

            modelInfos = m_panel._rmiApp.getWorkspaces(ClientApp.app().getUser(),
                                                       dir);

            m_panel.setAvailableWorkspaces(modelInfos);
            m_panel._workspaceTable.updateSelection(0, 0, false, false);
        }
        catch (RemoteException remEx) {
            System.out
                .println("RMI Error getting list of watershed from Server. " + remEx);
            m_panel.setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(null,
                "Error getting list of workspaces from Server.\n" + remEx.getMessage(),
                "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        finally {
            m_panel.setCursor(Cursor.getDefaultCursor());
        }
    }
}
