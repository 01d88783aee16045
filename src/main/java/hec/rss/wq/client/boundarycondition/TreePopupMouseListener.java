/*
 * Handles right-clicks on the boundary-condition tree. The constructor builds two popup menus:
 * collapse/expand for the root row and a Copy From item stored on the panel. mousePressed moves
 * the selection to the node under a right-click, so mouseReleased and CopyJunctionActionListener,
 * which reads the last selected node, act on it. mouseReleased shows the root menu on the root row
 * and the copy menu only on junction nodes in location view.
 */
package hec.rss.wq.client.boundarycondition;

import hec.rss.wq.messages.WqMessages;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

final class TreePopupMouseListener implements MouseListener {
	private JPopupMenu treeMenu;
	private JPopupMenu copyFromMenu;
	private BoundaryConditionEditorPanel panel;

	public TreePopupMouseListener(final BoundaryConditionEditorPanel panel) {
		this.panel = panel;
		treeMenu = new JPopupMenu();
		JMenuItem collapseAllMI = new JMenuItem(WqMessages.getMessages("BC.BoundaryConditionsEditor.Menu.CollapseAll").getText());
		// Collapse All is handled by DataSourceActionListener on the same tree.
		collapseAllMI.addActionListener(new DataSourceActionListener(panel._treeView.getTree()));
		JMenuItem expandAllMI = new JMenuItem(WqMessages.getMessages("BC.BoundaryConditionsEditor.Menu.ExpandAll").getText());
		expandAllMI.addActionListener(new ExpandAllActionListener(panel._treeView.getTree()));
		treeMenu.add(collapseAllMI);
		treeMenu.add(expandAllMI);

		copyFromMenu = new JPopupMenu();
		// The item is kept on the panel so mouseReleased can enable it and set its tooltip for
		// each junction.
		panel._copyFromMI = new JMenuItem(WqMessages.getMessages("BC.BoundaryConditionsEditor.Menu.CopyFrom").getText());
		panel._copyFromMI.addActionListener(new CopyJunctionActionListener(panel, panel._treeView.getTree()));
		copyFromMenu.add(panel._copyFromMI);
	}

	@Override
	public final void mouseClicked(MouseEvent e) {

	}

	@Override
	public final void mousePressed(MouseEvent e) {
		if(SwingUtilities.isRightMouseButton(e) == true) {
			int row = panel._treeView.getTree().getRowForLocation(e.getX(), e.getY());
			TreePath path = panel._treeView.getTree().getPathForLocation(e.getX(), e.getY());
			// A press over empty space gives a null path, which clears the selection.
			panel._treeView.getTree().setSelectionPath(path);

			if(row >= 0) {
				panel._treeView.getTree().setSelectionRow(row);
			}
		}
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		if(e.isPopupTrigger()){
			TreePath path = panel._treeView.getTree().getPathForLocation(e.getX(), e.getY());
			Object selectedItem;
			if(path != null) {
				// A path count of 1 means the root row.
				if(path.getPathCount() == 1) {
					treeMenu.show((Component) e.getSource(), e.getX(), e.getY());
				} else {
					if(panel._locationViewRadio.isSelected() == true && (selectedItem = path.getLastPathComponent()) instanceof JunctionDataSource) {
						// For a junction without a boundary, the item is disabled and given a
						// localized tooltip; the menu is still shown.
						if(((JunctionDataSource) selectedItem).hasBoundary() == false) {
							panel._copyFromMI.setEnabled(false);
							panel._copyFromMI.setToolTipText(WqMessages.getMessages("BC.BoundaryConditionsEditor.Menu.CopyFrom").getToolTipText());
						} else {
							panel._copyFromMI.setEnabled(true);
							panel._copyFromMI.setToolTipText("");
						}
						copyFromMenu.show((Component) e.getSource(), e.getX(), e.getY());
					}
				}
			}
		}
	}

	@Override
	public final void mouseEntered(MouseEvent e) {

	}

	@Override
	public final void mouseExited(MouseEvent e) {

	}
}
