/*
 * Drives the tree's right-click menus. A right-button press selects the row under the pointer, and
 * a popup-trigger release shows a menu chosen by the clicked node's depth. The root gets Collapse
 * All and Expand All; a depth-one node gets a single add-constituent item whose text comes from
 * WqMessages. Each menu is built on first use and cached, so its actions keep the panel and tree
 * captured at that moment.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.messages.WqMessages;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

final class TreePopupMouseListener implements MouseListener {

	private JPopupMenu rootPopupMenu;
	private JPopupMenu constituentPopupMenu;
	private ObsDataSetEditorPanel editorPanel;
	
	public TreePopupMouseListener(ObsDataSetEditorPanel editorPanel) {
		this.editorPanel = editorPanel;
	}
	
	@Override
	public final void mouseClicked(MouseEvent event) {
		
	}

	@Override
	public final void mousePressed(MouseEvent event) {
		// Selecting on press means the selection is already updated when the menu appears on
		// release, so AddConstituentAction reads the clicked node. A press on empty space passes a
		// null path, which clears the selection.
		if (SwingUtilities.isRightMouseButton(event)) {
			int row = this.editorPanel._treeView.getTree().getRowForLocation(event.getX(), event.getY());
			TreePath path = this.editorPanel._treeView.getTree().getPathForLocation(event.getX(), event.getY());
			this.editorPanel._treeView.getTree().setSelectionPath(path);
			if (row >= 0) {
				this.editorPanel._treeView.getTree().setSelectionRow(row);
			}			
		}		
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
		// The popup trigger is tested only on release, so a trigger reported on press opens no
		// menu here.
		if (event.isPopupTrigger()) {
			TreePath path = this.editorPanel._treeView.getTree().getPathForLocation(event.getX(), event.getY());
			if (path != null) {
				// A path count of 1 is the root and 2 is a station. Deeper nodes get no menu.
				if (path.getPathCount() == 1) {
					if (this.rootPopupMenu == null) {
						JMenuItem collapseItem = new JMenuItem("Collapse All");
						collapseItem.addActionListener(new CollapseAllAction(this.editorPanel, this.editorPanel._treeView.getTree()));
						JMenuItem expandItem = new JMenuItem("Expand All");
						expandItem.addActionListener(new ExpandAllAction(this.editorPanel, this.editorPanel._treeView.getTree()));
						this.rootPopupMenu = new JPopupMenu();
						this.rootPopupMenu.add(collapseItem);
						this.rootPopupMenu.add(expandItem);
					}

					this.rootPopupMenu.show((Component) event.getSource(), event.getX(), event.getY());
				} else if (path.getPathCount() == 2) {
					if (this.constituentPopupMenu == null) {
						String displayMessage = WqMessages.getMessages("ObsData.Editor.AddConstituent.Title").getText();
						JMenuItem addConstituentItem = new JMenuItem(displayMessage);
						addConstituentItem.addActionListener(new AddConstituentAction(this.editorPanel, this.editorPanel._treeView.getTree()));

						this.constituentPopupMenu = new JPopupMenu();
						this.constituentPopupMenu.add(addConstituentItem);
					}

					this.constituentPopupMenu.show((Component) event.getSource(), event.getX(), event.getY());
				}
			}
		}
	}

	@Override
	public final void mouseEntered(MouseEvent event) {
		
	}

	@Override
	public final void mouseExited(MouseEvent event) {
		
	}

}
