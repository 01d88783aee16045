/*
 * Shows a context menu for the tree node under the mouse when the popup trigger is pressed or
 * released. The
 * clicked node supplies its own actions: it must expose a Lookup that contains a MenuItemProvider,
 * and that provider's list becomes the menu. Each condition that fails simply ends the handling
 * without a menu.
 */
package hec.rss.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import org.openide.util.Lookup;

final class TreePopupMouseListener extends MouseAdapter {

    private ReleaseAllocationPanel panel;

    TreePopupMouseListener(final ReleaseAllocationPanel panel) {
        this.panel = panel;
    }

    /** Some platforms (X11) raise the popup trigger on press rather than on release. */
    public final void mousePressed(MouseEvent evt) {
        mouseReleased(evt);
    }

    public final void mouseReleased(MouseEvent evt) {

        // Only mouse release is handled here, and isPopupTrigger tests whether this release is the
        // platform's popup gesture.
        if (evt.isPopupTrigger()) {

            TreePath treePath = panel._tree.getPathForLocation(
                    evt.getX(),
                    evt.getY());

            // A click on empty tree space yields no path.
            if (treePath == null) {
                return;
            }

            Object rawObject = treePath.getLastPathComponent();

            // Nodes that cannot provide a Lookup get no menu.
            if (!(rawObject instanceof LookupProvider)) {
                return;
            }

            Lookup lookup = ((LookupProvider) rawObject).getLookup();

            MenuItemProvider miProvider = 
                    lookup.lookup(MenuItemProvider.class);

            // The node's Lookup may hold no MenuItemProvider, and such nodes get no menu.
            if (miProvider == null) {
                return;
            }

            List menuItems = miProvider.getMenuItems();

            JPopupMenu menu = new JPopupMenu();

            // A null entry in the list stands for a separator
            for (Object object : menuItems) {

                // Every non-null entry must be an Action, or this cast throws ClassCastException.
                Action a = (Action) object;

                if (a != null) {
                    menu.add(a);
                } else {
                    menu.addSeparator();
                }
            }

            // The menu is shown at the click point, in the tree's coordinates.
            menu.show(panel._tree, evt.getX(), evt.getY());
        }
    }
}
