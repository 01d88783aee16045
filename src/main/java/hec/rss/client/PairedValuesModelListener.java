/*
 * Reacts when a table receives a new model by moving the panel's shared table model listener from
 * the old model to the new one. It then attaches the panel's column width listener to every column
 * of the header table. It reads the panel's _updatingColumns flag and its _tableListener,
 * _colWidthListener and _headerTable fields directly, so those must be set before the first model
 * change.
 */
package hec.rss.client;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table model change listener for paired values panel.
 */
final class PairedValuesModelListener implements PropertyChangeListener {

    /**
     * The paired values panel containing the table components.
     */
    private PairedValuesTablePanel pairedValuesPanel;

    /**
     * Constructor.
     * 
     * @param panel the paired values panel containing the table components.
     */
    PairedValuesModelListener(PairedValuesTablePanel panel) {
        this.pairedValuesPanel = panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // While the panel is itself updating columns, no listeners are moved or added.
        if (this.pairedValuesPanel._updatingColumns) {
            return;
        }
        // Detaching from the old model first stops it from notifying the panel after the swap.
        // Either model value may be null.
        TableModel old = (TableModel) evt.getOldValue();
        if (old != null) {
            old.removeTableModelListener(this.pairedValuesPanel._tableListener);
        }

        TableModel newModel = (TableModel) evt.getNewValue();
        if (newModel != null) {
            newModel.addTableModelListener(this.pairedValuesPanel._tableListener);
        }
        // Every current header column gets the width listener, and no check is made for columns
        // that already have it.
        TableColumnModel colModel = this.pairedValuesPanel._headerTable.getColumnModel();
        for (int i = 0; i < colModel.getColumnCount(); i++) {
            TableColumn c = colModel.getColumn(i);
            c.addPropertyChangeListener(this.pairedValuesPanel._colWidthListener);
        }
    }
}
