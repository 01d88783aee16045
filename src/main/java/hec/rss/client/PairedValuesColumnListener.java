/*
 * Listens to a table column model and acts only on column selection changes, which it forwards to
 * the paired values panel's tableSelectionChanged. Column additions, removals, moves and margin
 * changes are received but ignored. Any width or layout work for those events therefore has to
 * come from the panel's other listeners. The listener holds one panel for its whole life.
 */
package hec.rss.client;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * Column model listener for paired values panel.
 */
final class PairedValuesColumnListener implements TableColumnModelListener {

    /**
     * The paired values panel containing the table components.
     */
    private PairedValuesTablePanel pairedValuesPanel;

    /**
     * Constructor.
     * 
     * @param panel the paired values panel containing the table components.
     */
    PairedValuesColumnListener(PairedValuesTablePanel panel) {
        // The panel is never replaced after construction. A null panel fails only when the first
        // column selection change arrives.
        this.pairedValuesPanel = panel;
    }

    /**
     * No action. Required for TableColumnModelListener.
     * {@inheritDoc}
     */
    @Override
    public final void columnAdded(TableColumnModelEvent e) {
        // Part of the TableColumnModelListener interface. Not implemented.
    }

    /**
     * No action. Required for TableColumnModelListener.
     * {@inheritDoc}
     */
    @Override
    public final void columnRemoved(TableColumnModelEvent e) {
        // Part of the TableColumnModelListener interface. Not implemented.
    }

    /**
     * No action. Required for TableColumnModelListener.
     * {@inheritDoc}
     */
    @Override
    public final void columnMoved(TableColumnModelEvent e) {
        // Part of the TableColumnModelListener interface. Not implemented.        
    }

    /**
     * No action. Required for TableColumnModelListener.
     * {@inheritDoc}
     */
    @Override
    public final void columnMarginChanged(ChangeEvent e) {
        // Part of the TableColumnModelListener interface. Not implemented.        
    }

    /**
     * Called when the column selection changes.
     * {@inheritDoc}
     */
    @Override
    public final void columnSelectionChanged(ListSelectionEvent e) {
        // Part of the TableColumnModelListener interface.
        this.pairedValuesPanel.tableSelectionChanged();
    }
}
