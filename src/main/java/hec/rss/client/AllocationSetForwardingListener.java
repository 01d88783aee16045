/*
 * Forwards each "NEW_RELEASE_ALLOCATION_SET" property change it receives to the provider's own
 * change support, so listeners on the provider hear about it.
 */
package hec.rss.client;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class AllocationSetForwardingListener
        implements PropertyChangeListener {

    private ReleaseAllocationOperationsDataProvider provider;

    AllocationSetForwardingListener(
            ReleaseAllocationOperationsDataProvider provider) {
        this.provider = provider;
    }

    public final void propertyChange(PropertyChangeEvent e) {

        // Other property names are ignored. The old value is not passed on, and null is sent in
        // its place.
        if ("NEW_RELEASE_ALLOCATION_SET".equals(e.getPropertyName())) {
            provider.changeSupport.firePropertyChange(
                    "NEW_RELEASE_ALLOCATION_SET", null,
                    e.getNewValue());
        }

    }
}
