/*
 * Keeps the operations panel's release allocation menu item provider in step with its lookup
 * result, then rebuilds the menu.
 */
package hec.rss.client;

import java.util.Collection;

import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

final class ReleaseAllocationLookupListener implements LookupListener {
   private JOperationsPanel panel;

   ReleaseAllocationLookupListener(JOperationsPanel panel) {
      this.panel = panel;
   }

   public final void resultChanged(LookupEvent event) {
      Collection instances = this.panel._releaseAllocationLookupResult.allInstances();
      // Only the first instance found is used. An empty result sets the provider to null, and that
      // null is also passed to the menu update.
      this.panel.mReleaseAllocationMenuItemProvider = instances.isEmpty() ? null : (MenuItemProvider)instances.iterator().next();
      this.panel.updateReleaseAllocationMenu(this.panel.mReleaseAllocationMenuItemProvider);
   }
}
