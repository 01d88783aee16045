/*
 * Handles a right click or popup trigger over a row of the reservoir physical tree. It selects
 * that row, shows the tree's popup menu and adjusts the menu's water quality add items. Each
 * item's visibility follows whether the watershed has water quality. The item matching the clicked
 * node's type is enabled only when that node's element has no water control device. The popup and
 * all of the menu items belong to the tree passed as the first argument.
 */
package hec.rss.client;

import hec.rss.model.Element;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Mouse adapter for reservoir physical tree.
 */
final class ResPhysicalMouseListener extends MouseAdapter {
    
    /**
     * The tree view.
     */
    private JTree physicalTreeView;
    
    /**
     * The reservoir physical tree.
     */
    private ResPhysicalJTree physicalTree;
    
    /**
     * Constructor.
     * 
     * @param tree the reservoir physical tree.
     * @param treeView the tree view.
     */
    ResPhysicalMouseListener(ResPhysicalJTree tree, ResPhysicalJTree treeView) {
        // Both arguments are ResPhysicalJTree and may be the same tree. The first supplies the
        // popup and its menu items, and the second is used for hit testing and selection.
        this.physicalTree = tree;
        this.physicalTreeView = treeView;
    }

    /**
     * Displays the pop-up menu and updates its water quality items based upon
     * the node in the tree on which the mouse was clicked.
     * {@inheritDoc}
     */
    @Override
    public final void mouseClicked(MouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();

        // A click outside any row gives row -1, for which getPathForRow returns null and the
        // handler stops.
        int row = this.physicalTreeView.getRowForLocation(x, y);
        TreePath path = this.physicalTreeView.getPathForRow(row);

        if (path == null) {
            return;
        }
        this.physicalTreeView.getRowBounds(row);

        // The clicked node is taken from the path rather than the current selection.
        Object selectedObj = path.getLastPathComponent();
        // Both checks are used because platforms differ in which mouse event reports
        // isPopupTrigger, and this handler only sees clicks. Left clicks fall through with no
        // effect.
        if (evt.isPopupTrigger() || SwingUtilities.isRightMouseButton(evt)) {
            // Selecting the path first makes the clicked node the selected one when the popup
            // appears.
            this.physicalTreeView.setSelectionPath(path);
            this.physicalTree.displayPopup(evt);
            // water quality menu items are only shown when the watershed has water quality
            boolean hasWatershedWq = this.physicalTree.hasWatershedWq();
            // Each item is checked for null because the tree may not have created all four.
            if (this.physicalTree._damAddWQMenuItem != null) {
                this.physicalTree._damAddWQMenuItem.setVisible(hasWatershedWq);
            }
            if (this.physicalTree._outletGroupAddWQMenuItem != null) {
                this.physicalTree._outletGroupAddWQMenuItem.setVisible(hasWatershedWq);
            }
            if (this.physicalTree._outletAddWQMenuItem != null) {
                this.physicalTree._outletAddWQMenuItem.setVisible(hasWatershedWq);
            }
            if (this.physicalTree._divertedOutletAddWQMenuItem != null) {
                this.physicalTree._divertedOutletAddWQMenuItem.setVisible(hasWatershedWq);
            }
            // Only the branch matching the node's type runs, so only that type's add item has its
            // enabled state changed. The other items keep their earlier state. For example, a dam
            // whose element already has a water control device gets a disabled dam add item.
            if (selectedObj instanceof DamTreePanel) {
                DamTreePanel damPanel = (DamTreePanel) selectedObj;
                Element element = damPanel.getElement();
                // A null element counts as having no device, so the item is enabled.
                this.physicalTree._damAddWQMenuItem.setEnabled(element == null || !element.hasWaterControlDevice());
            } else if (selectedObj instanceof OutletGroupTreeNode) {
                OutletGroupTreeNode ogPanel = (OutletGroupTreeNode) selectedObj;
                Element element = ogPanel.getElement();
                this.physicalTree._outletGroupAddWQMenuItem.setEnabled(element == null || !element.hasWaterControlDevice());
            } else if (selectedObj instanceof OutletTreeNode) {
                OutletTreeNode outletPanel = (OutletTreeNode) selectedObj;
                Element element = outletPanel.getElement();
                this.physicalTree._outletAddWQMenuItem.setEnabled(element == null || !element.hasWaterControlDevice());
            } else if (selectedObj instanceof DivertedOutletGroupPanel) {
                DivertedOutletGroupPanel dogPanel = (DivertedOutletGroupPanel) selectedObj;
                Element element = dogPanel.getElement();
                this.physicalTree._divertedOutletAddWQMenuItem.setEnabled(element == null || !element.hasWaterControlDevice());
            }
        }
    }
}
