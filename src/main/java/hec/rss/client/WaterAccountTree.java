/*
 * The accounts of a water-account set, a node each; its popup (right click on an account) makes,
 * renames and deletes accounts of the panel's set.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A single-selection tree whose root is a plain node labelled "Water Accounts" and whose account
 * nodes are WaterAccountTreeNode; its three actions only gather a name or the selection and pass
 * the work to the panel.
 */
public class WaterAccountTree extends JTree
{
	final Action _newAction;
	final Action _renameAction;
	final Action _deleteAction;

	WaterAccountTree(WaterAccountPanel panel)
	{
		super(new DefaultMutableTreeNode("Water Accounts"));
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// ask returns null when the user cancels the dialog, and newAccount receives that value as
		// it is.
		_newAction = action("New...", () -> panel.newAccount(ask("New Water Account", "")));
		_renameAction = action("Rename...", () -> {
			WaterAccountTreeNode node = getSelectedNode();
			if (node != null)
			{
				// The dialog starts with the account's current name, so the user edits rather than
				// retypes it.
				panel.renameAccount(node, ask("Rename Water Account", node.getAccount().getName()));
			}
		});
		_deleteAction = action("Delete", () -> {
			// With no account selected, or only the root, Delete does nothing.
			if (getSelectedNode() != null)
			{
				panel.deleteAccount(getSelectedNode());
			}
		});
		addMouseListener(new WaterAccountTreeMouseAdapter(this));
	}

	private static Action action(String name, Runnable run)
	{
		return new AbstractAction(name)
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				run.run();
			}
		};
	}

	private String ask(String title, String name)
	{
		// With no selection values, showInputDialog shows a text field, so the result is the typed
		// String, or null on cancel.
		return (String) JOptionPane.showInputDialog(this, "Name:", title, JOptionPane.QUESTION_MESSAGE, null, null, name);
	}

	DefaultMutableTreeNode getRoot()
	{
		return (DefaultMutableTreeNode) getModel().getRoot();
	}

	/** The account node chosen; null when none (or the root) is. */
	WaterAccountTreeNode getSelectedNode()
	{
		TreePath path = getSelectionPath();
		// The root is a plain DefaultMutableTreeNode, not a WaterAccountTreeNode, so selecting it
		// gives null here.
		return path != null && path.getLastPathComponent() instanceof WaterAccountTreeNode
			? (WaterAccountTreeNode) path.getLastPathComponent() : null;
	}

	void reload()
	{
		((DefaultTreeModel) getModel()).reload();
		// reload collapses the tree; expanding row 0, the root, shows the accounts again.
		expandRow(0);
	}
}
