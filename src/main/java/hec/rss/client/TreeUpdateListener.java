/*
 * Rebuilds the panel's tree whenever an allocation set is added, chosen or removed, as reported by
 * a "NEW_RELEASE_ALLOCATION_SET" change.
 */
package hec.rss.client;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TreeUpdateListener implements PropertyChangeListener {

    private ReleaseAllocationPanel panel;

    TreeUpdateListener(ReleaseAllocationPanel panel) {
        this.panel = panel;
    }

    public void propertyChange(PropertyChangeEvent evt) {

        // Other property names are ignored; if the property name were null, this call would throw
        // NullPointerException.
        if (evt.getPropertyName().equals("NEW_RELEASE_ALLOCATION_SET")) {
            panel.updateTree();
        }
    }
}
