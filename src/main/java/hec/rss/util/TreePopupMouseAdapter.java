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
        // The add and remove labels each stay null when that action does not apply, so an
        // alternative node gets only a remove entry.
        String addLabel = null;
        String removeLabel = null;
        final Object lastPathComponent = pathForLocation.getLastPathComponent();
        // The Watersheds node is recognized by its display text, ignoring case, and gets only an
        // add entry.
        if (lastPathComponent.toString().equalsIgnoreCase("Watersheds")) {
            addLabel = "Add Watershed";
        } else if (lastPathComponent instanceof ComputeConfigFileEditor.AlternativeNode) {
            removeLabel = "Remove Alternative " + lastPathComponent.toString();
        } else if (lastPathComponent instanceof ComputeConfigFileEditor.SimulationNode) {
            removeLabel = "Remove Simulation " + lastPathComponent.toString();
            addLabel = "Add Alternative";
        } else if (lastPathComponent instanceof ComputeConfigFileEditor.WatershedNode) {
            removeLabel = "Remove Watershed " + lastPathComponent.toString();
            addLabel = "Add Simulation";
        }
        // Nodes of any other kind leave both labels null and get no menu.
        if (addLabel != null || removeLabel != null) {
            final JPopupMenu popupMenu = new JPopupMenu();
            if (addLabel != null) {
                final JMenuItem addItem = new JMenuItem(addLabel);
                popupMenu.add(addItem);
                addItem.addActionListener(new PopupAddListener(this));
            }
            if (removeLabel != null) {
                final JMenuItem removeItem = new JMenuItem(removeLabel);
                popupMenu.add(removeItem);
                removeItem.addActionListener(new PopupDeleteListener(this));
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
