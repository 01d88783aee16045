/*
 * Passes every selection change in the release allocation tree straight to the panel, which does
 * all the work.
 */
package hec.rss.client;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class ReleaseAllocationTreeSelectionListener
        implements TreeSelectionListener {

    private ReleaseAllocationPanel panel;

    ReleaseAllocationTreeSelectionListener(
            ReleaseAllocationPanel rap) {
        this.panel = rap;
    }

    public final void valueChanged(TreeSelectionEvent tse) {
        // The event is passed on as received, with no filtering.
        panel.treeSelectionChanged(tse);
    }
}
