/*
 * Responds to tree selection changes by syncing the tree-selector combo box and the titled
 * separator above the view panel. In location view the combo gets the selected junction, or a
 * selected condition's parent junction. In constituent view it gets the second path element. Combo
 * updates are bracketed by _ignoreTreeSelectorEvents so TreeSelectorActionListener does not
 * navigate the tree again in response.
 */
package hec.rss.wq.client.boundarycondition;

import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.SelectionEvent;
import hec.rss.wq.ui.View;

import javax.swing.tree.TreePath;

final class TreeSelectionHandler implements View.SelectionListener {
	private BoundaryConditionEditorPanel panel;

	TreeSelectionHandler(BoundaryConditionEditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void valueChanged(SelectionEvent e) {
		// A current selection path is required here.
		TreePath path = panel._treeView.getTree().getSelectionPath();
		Object pathComponent;
		int idx = path.getPathCount();

		if(panel._locationViewRadio.isSelected() == true) {
			pathComponent = path.getPathComponent(idx - 1);
			if(pathComponent == null) {
				return;
			}

			panel._ignoreTreeSelectorEvents = true;

			if(pathComponent instanceof JunctionDataSource) {
				panel._treeSelectorPanel.getComboBox().setSelectedItem(pathComponent);
			}
			else if(pathComponent instanceof ConditionDataSource) {
				// A condition's junction is the element one level above it on the path.
				Object parent = path.getPathComponent(idx - 2);
				if(parent instanceof JunctionDataSource) {
					panel._treeSelectorPanel.getComboBox().setSelectedItem(parent);
				}
			}

			panel._ignoreTreeSelectorEvents = false;

			// The separator is hidden for junctions and HandlerContext nodes and shown for any
			// other node, labelled with the constituent prefix and the node's name.
			if((pathComponent instanceof JunctionDataSource) || (pathComponent instanceof HandlerContext)) {
				panel._titledSeperator.setVisible(false);
				panel._titledSeperatorLabel.setVisible(false);
			} else {
				panel._titledSeperator.setVisible(true);
				panel._titledSeperatorLabel.setVisible(true);
			}

			if(panel._titledSeperatorLabel.isVisible() == true) {
				DataSource ds = (DataSource) path.getLastPathComponent();
				panel._titledSeperatorLabel.setText(WqMessages.getMessages("BC.BoundaryConditionsEditor.ViewPanel.Seperator.Label.Constituent").getText() + ds.getName());
			}

			panel._treeSelectorIndex = panel._treeSelectorPanel.getComboBox().getSelectedIndex();
		} else {
			// Path depth decides the separator: depths up to 2 hide it and depth 3 shows it;
			// deeper paths keep their previous visibility.
			switch(idx) {
				case 0:
				case 1:
				case 2:
					panel._titledSeperator.setVisible(false);
					panel._titledSeperatorLabel.setVisible(false);
					break;
				case 3:
					panel._titledSeperator.setVisible(true);
					panel._titledSeperatorLabel.setVisible(true);
					break;
			}

			if(panel._titledSeperatorLabel.isVisible() == true) {
				DataSource ds = (DataSource) path.getLastPathComponent();
				panel._titledSeperatorLabel.setText(WqMessages.getMessages("BC.BoundaryConditionsEditor.ViewPanel.Seperator.Label.Junction").getText() + ds.getName());
			}

			// With only the root selected there is no constituent to sync.
			if(path.getPathCount() < 2) {
				return;
			}

			pathComponent = (DataSource) path.getPathComponent(1);
			panel._ignoreTreeSelectorEvents = true;
			// finally clears the flag even if setSelectedItem throws.
			try {
				panel._treeSelectorPanel.getComboBox().setSelectedItem(pathComponent);
			} finally {
				panel._ignoreTreeSelectorEvents = false;
			}
		}
	}
}
