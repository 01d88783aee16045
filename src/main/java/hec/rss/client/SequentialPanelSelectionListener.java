/*
 * Decides which spin (move up and move down) buttons are enabled from the selected row in the
 * outlet list.
 */
package hec.rss.client;

import hec.rss.client.ReleaseAllocationPanel.AllocationPanel.SequentialPanel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens for valueChanged events from the list and updates the state of
 * <code>_spinUpButton</code> and <code>_spinDownButton</code> accordingly.
 */
final class SequentialPanelSelectionListener 
        implements ListSelectionListener {

    private SequentialPanel sequentialPanel;

    SequentialPanelSelectionListener(
            SequentialPanel sequentialPanel) {
        this.sequentialPanel = sequentialPanel;
    }

    public final void valueChanged(ListSelectionEvent evt) {

        // updateSpinButtons runs first, and the code below then sets both buttons again, so the
        // outcome depends on the lines that follow.
        sequentialPanel.updateSpinButtons();

        int index = sequentialPanel._outletList.getSelectedIndex();

        // Both buttons start enabled, and the checks below turn them off where a move is
        // impossible.
        sequentialPanel._spinDownButton.setEnabled(true);
        sequentialPanel._spinUpButton.setEnabled(true);

        // With no selection (-1) there is nothing to move, so both are disabled.
        if (index == -1) {
            sequentialPanel._spinDownButton.setEnabled(false);
            sequentialPanel._spinUpButton.setEnabled(false);
            return;
        }

        // The first row cannot move up.
        if (index == 0) {
            sequentialPanel._spinUpButton.setEnabled(false);
        }

        // The last row cannot move down. For example, with 3 rows and index 2, up stays enabled
        // and down is disabled; with a single row both are disabled.
        if (index == sequentialPanel._outletList.getModel().getSize() - 1) {
            sequentialPanel._spinDownButton.setEnabled(false);
        }
    }
}
