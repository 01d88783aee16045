/*
 * Reacts to row selection changes in a ConditionalPanel's conditional table. With no row selected
 * it disables the lower panel; otherwise it fills the lower panel from the newly selected row and
 * records that row.
 */
package hec.rss.client;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ConditionalPanelSelectionListener implements ListSelectionListener {

    private ConditionalPanel panel = null;

    ConditionalPanelSelectionListener(ConditionalPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void valueChanged(ListSelectionEvent E) {
        // Intermediate events during a drag are skipped, so the lower panel is filled once, for
        // the final selection.
        if (E.getValueIsAdjusting()) {
            return;
        }
        int changedRow = panel._conditionalTable.getSelectedRow();
        // A row of -1 means nothing is selected; in that case _lastSelectedRow keeps its previous
        // value.
        if (changedRow == -1) {
            panel._lowerPanel.setEnabled(false);
            panel._tableSelectionChanging = false;
            return;
        }

        panel.fillLowerPanel(changedRow);
        panel._lastSelectedRow = changedRow;

    }
}
