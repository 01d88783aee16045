/*
 * Shows a context menu on the configuration tree when the platform popup trigger occurs, with add
 * and remove entries that depend on the kind of node under the pointer. Both press and release are
 * checked because platforms differ in which one reports the trigger. The entries go through
 * PopupAddListener and PopupDeleteListener to the panel's addAction and deleteAction, reaching the
 * panel through this adapter's panel field.
 */
package hec.rss.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

final class TreePopupMouseAdapter extends MouseAdapter {
    
    final ComputeConfigFileEditor.ConfigFilePanel panel;
    
    TreePopupMouseAdapter(final ComputeConfigFileEditor.ConfigFilePanel panel) {
        this.panel = panel;
    }
    
    private void showPopupMenu(final MouseEvent e) {
        final int x = e.getX();
        final int y = e.getY();
        final JTree tree = (JTree)e.getSource();
        final TreePath pathForLocation = tree.getPathForLocation(x, y);
        // A click on empty space gives no path, so no menu appears.
        if (pathForLocation == null) {
            return;
        }
        // Selecting the clicked node first keeps the tree's selection in step with the node the
        // menu was opened on.
        tree.setSelectionPath(pathForLocation);
        // s holds the add label and s2 the remove label; each stays null when that action does not
        // apply, so an alternative node gets only a remove entry.
        String s = null;
        String s2 = null;
        final Object lastPathComponent = pathForLocation.getLastPathComponent();
        // The Watersheds node is recognized by its display text, ignoring case, and gets only an
        // add entry.
        if (lastPathComponent.toString().equalsIgnoreCase("Watersheds")) {
            s = "Add Watershed";
        } else if (lastPathComponent instanceof ComputeConfigFileEditor.AlternativeNode) {
            s2 = "Remove Alternative " + lastPathComponent.toString();
        } else if (lastPathComponent instanceof ComputeConfigFileEditor.SimulationNode) {
            s2 = "Remove Simulation " + lastPathComponent.toString();
            s = "Add Alternative";
        } else if (lastPathComponent instanceof ComputeConfigFileEditor.WatershedNode) {
            s2 = "Remove Watershed " + lastPathComponent.toString();
            s = "Add Simulation";
        }
        // Nodes of any other kind leave both labels null and get no menu.
        if (s != null || s2 != null) {
            final JPopupMenu popupMenu = new JPopupMenu();
            if (s != null) {
                final JMenuItem menuItem = new JMenuItem(s);
                popupMenu.add(menuItem);
                menuItem.addActionListener(new PopupAddListener(this));
            }
            if (s2 != null) {
                final JMenuItem menuItem2 = new JMenuItem(s2);
                popupMenu.add(menuItem2);
                menuItem2.addActionListener(new PopupDeleteListener(this));
            }
            popupMenu.show(tree, x, y);
        }
    }
    
    @Override
    public final void mousePressed(final MouseEvent e) {
        if (e.isPopupTrigger()) {
            this.showPopupMenu(e);
        }
    }
    
    @Override
    public final void mouseReleased(final MouseEvent e) {
        if (e.isPopupTrigger()) {
            this.showPopupMenu(e);
        }
    }
    
}
