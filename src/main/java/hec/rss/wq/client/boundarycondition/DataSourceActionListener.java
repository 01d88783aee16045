/*
 * Collapses every node of a JTree below the root when the action fires (the tree's Collapse All
 * item); the root stays expanded, so its children stay shown.
 */
package hec.rss.wq.client.boundarycondition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;

final class DataSourceActionListener implements ActionListener {
	private JTree tree;

	public DataSourceActionListener(JTree tree) {
		this.tree = tree;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if(tree.getModel().getRoot() == null) {
			return;
		}
		// From the last row up, so collapsing a node never shifts the rows still to be visited.
		for(int row = tree.getRowCount() - 1; row > 0; row--) {
			tree.collapseRow(row);
		}
	}
}
