/*
 * Opens a context menu on the water-account tree when a node is right-clicked, selecting the
 * clicked row first so the menu's actions work on the node under the cursor.
 */
package hec.rss.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

final class WaterAccountTreeMouseAdapter extends MouseAdapter {
  private WaterAccountTree tree;

  WaterAccountTreeMouseAdapter(WaterAccountTree waterAccountTree) {
    this.tree = waterAccountTree;
  }

  @Override
	public final void mouseClicked(MouseEvent e) {
		WaterAccountTreeNode node;
		int y, row;
		JPopupMenu popup;

		// if the right button is down
		if (e.isMetaDown() || SwingUtilities.isRightMouseButton(e)) {
			y = e.getY();
			row = tree.getRowForLocation(e.getX(), y);
			// getRowForLocation returns -1 for clicks outside every row, so right-clicking empty
			// tree space does nothing.
			if ((row != -1)) {
				tree.setSelectionRow(row);

				// look for selected node
				node = tree.getSelectedNode();
				if (node == null) {
					return;
				}

				// show popup menu
				popup = new JPopupMenu();
				popup.add(tree._renameAction);
				popup.add(tree._deleteAction);
				popup.add(tree._newAction);

				popup.show(tree, e.getX(), e.getY());
			}
		}
	}
}
