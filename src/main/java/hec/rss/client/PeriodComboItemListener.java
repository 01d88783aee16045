/*
 * Tells the period average dialog that its period combo box changed, reacting only to selection
 * events.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener for Period Average dialog.
 */
final class PeriodComboItemListener implements ItemListener {

    /**
     * The Period Average dialog.
     */
    private PeriodAverageLimitDialog periodDialog;

    /**
     * Constructor.
     * 
     * @param dialog the Period Average dialog.
     */
    PeriodComboItemListener(PeriodAverageLimitDialog dialog) {
        this.periodDialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void itemStateChanged(ItemEvent iEvt) {
        // A combo box change fires a DESELECTED event for the old item and a SELECTED event for
        // the new one. Dropping the first keeps PeriodComboChanged to one call per change.
        if (iEvt.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
        this.periodDialog.PeriodComboChanged();
    }
}
