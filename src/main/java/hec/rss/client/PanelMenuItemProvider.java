/*
 * Supplies a fixed list of popup menu actions for panel tree nodes, with null entries used as
 * separators.
 */
package hec.rss.client;

import java.util.List;

import javax.swing.Action;

final class PanelMenuItemProvider 
        implements MenuItemProvider {

    private List<Action> menuItems;

    public PanelMenuItemProvider(
            ReleaseAllocationPanel panel,
            List menuItems) {
        this.menuItems = menuItems;
    }

    public final List<Action> getMenuItems() {
        return menuItems;
    }
}
