/*
 * Forwards every size change of the component it is registered on to the paired values panel. The
 * panel then recomputes its table column widths for the new size.
 */
package hec.rss.client;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Component adapter for resizing paired values panel.
 */
final class PairedValuesResizeAdapter extends ComponentAdapter {

    /**
     * The paired values panel containing the table components.
     */
    private PairedValuesTablePanel pairedValuesPanel;
    
    /**
     * Constructor.
     * 
     * @param panel the paired values panel containing the table components.
     */
    PairedValuesResizeAdapter(PairedValuesTablePanel panel) {
        // The panel is kept for the adapter's whole life. A null panel fails only on the first
        // resize, not here.
        this.pairedValuesPanel = panel;
    }

    /**
     * Called after the component's size changes. Updates column widths.
     * {@inheritDoc}
     */
    @Override
    public final void componentResized(ComponentEvent e) {
        // The event is not inspected, so any resize triggers a full width update.
        this.pairedValuesPanel.updateColumnWidths();
    }
}
