/*
 * Supplies a fixed list of popup menu actions for operations tree nodes.
 */
package hec.rss.client;

import java.util.List;

import javax.swing.Action;

final class OperationsMenuItemProvider
        implements MenuItemProvider {

    /**
     * The list is kept exactly as passed in; a null entry stands for a separator.
     */
    private List<Action> menuItems;

    public OperationsMenuItemProvider(
            ReleaseAllocationOperationsDataProvider provider,
            List menuItems) {
        this.menuItems = menuItems;
    }

    public final List<Action> getMenuItems() {
        return menuItems;
    }
}
