/*
 * Refreshes the operations panel's guide curve inactive menu items just before the popup menu is
 * shown, so they match current state. Hiding or canceling the popup does nothing.
 */
package hec.rss.client;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class OperationsPopupMenuListener implements PopupMenuListener {
   private JOperationsPanel panel;

   OperationsPopupMenuListener(JOperationsPanel panel) {
      this.panel = panel;
   }

   public final void popupMenuCanceled(PopupMenuEvent event) {
   }

   public final void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
   }

   public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {
      this.panel.updateGuideCurveInactiveMenuItems();
   }
}
