/*
 * Runs the override dialog's ensemble-change handler when the ensemble combo changes selection.
 */
package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EnsembleComboListener implements ItemListener {

    private RssSpecifyOverridesDialog dialog;

    EnsembleComboListener(RssSpecifyOverridesDialog dlg) {
        dialog = dlg;
    }

    public final void itemStateChanged(ItemEvent evt) {
        // DESELECTED events are skipped, so each change runs the handler once, on the newly
        // selected item.
        if (evt.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
        dialog.ensembleComboChangedAction();
    }
}
