/*
 * Recomputes the paired values panel's column widths on every property change it receives. It does
 * this without checking which property changed or what the old and new values are.
 */
package hec.rss.client;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Property change listener for paired values panel.
 */
final class PairedValuesPropertyListener implements PropertyChangeListener {

    /**
     * The paired values panel containing the table components.
     */
    private PairedValuesTablePanel pairedValuesPanel;
    
    /**
     * Constructor.
     * 
     * @param panel the paired values panel containing the table components.
     */
    PairedValuesPropertyListener(PairedValuesTablePanel panel) {
        // The panel reference is never replaced after construction.
        this.pairedValuesPanel = panel;
    }

    /**
     * Updates the column widths.
     * {@inheritDoc}
     */
    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // Because the event is ignored, every change on any source this listener is attached to
        // causes a full width update.
        this.pairedValuesPanel.updateColumnWidths();
    }
}
