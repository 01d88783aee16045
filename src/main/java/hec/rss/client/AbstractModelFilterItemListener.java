/*
 * Re-filters the model variable panel's table when a filter control's selection changes, passing
 * along the control that fired the event.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener for filters.
 */
final class AbstractModelFilterItemListener implements ItemListener {

    /**
     * The model variable panel containing filtered tables.
     */
    private AbstractModelVariablePanel modelVariablePanel;
    
    /**
     * Constructor.
     * 
     * @param panel the model variable panel containing filtered tables.
     */
    AbstractModelFilterItemListener(AbstractModelVariablePanel panel) {
        this.modelVariablePanel = panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void itemStateChanged(ItemEvent e) {
        // Only the SELECTED half of a selection change is acted on, so each change filters once.
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
        // Passing the event source lets one listener serve several filter controls.
        this.modelVariablePanel.filterTable(e.getSource());
    }
}
