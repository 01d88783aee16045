/*
 * Expands every node of a JTree, depth first from the model's root, when the action fires.
 * expandRecursively expands one path, extends it by each child of its last node and recurses, so
 * the whole model is walked. A model with a null root is left alone.
 */
package hec.rss.wq.client.boundarycondition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

final class ExpandAllActionListener implements ActionListener {
	private JTree tree;

	public ExpandAllActionListener(JTree tree) {
		this.tree = tree;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Object root = tree.getModel().getRoot();

		if(root == null) {
			return;
		}

		expandRecursively(new TreePath(root));
	}

	public final void expandRecursively( TreePath parent ) {
		tree.expandPath( parent );

		TreeModel model = tree.getModel();
		int n = model.getChildCount( parent.getLastPathComponent() );
		Object[] nodes = parent.getPath();
		// The array is one slot longer than the parent path, and its last slot is overwritten with
		// each child before that child's path is built.
		Object[] newNodes = new Object[ nodes.length + 1 ];
		System.arraycopy( nodes, 0, newNodes, 0, nodes.length );
		for (int i = 0; i < n; i++) {
			newNodes[newNodes.length -1 ] = model.getChild( parent.getLastPathComponent(), i );
			expandRecursively( new TreePath( newNodes ) );
		}
	}
}
