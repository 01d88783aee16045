/*
 * Base of the three tabs of the initial conditions editor. Each tab shows a tree of the selected
 * initial condition set's nodes (built by the subclass from the set, its geometry and its
 * constituent set) beside the page of the node chosen (ViewPanel). Above the page, while a
 * reservoir or junction is chosen (getHeaderVisibleRule), a combo box lists the tree's top-level
 * nodes. The combo box and the tree are kept in step both ways: SelectionSyncListener copies a tree
 * selection to the combo box, TreeSelectionStateListener a combo selection to the tree, with
 * _updatingTreeSelection stopping the echo. savePanel validates and saves every page shown.
 */
package hec.rss.wq.client.initialcondition;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.rss.wq.client.DataSourceRootNode;
import hec.rss.wq.model.ConstituentSetManager;
import hec.rss.wq.model.InitialConditionSetManager;
import hec.rss.wq.model.ManagerProxyWrapper;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TreeDataView;
import hec.rss.wq.ui.ViewDisplayHeader.VisibleRule;
import hec.rss.wq.ui.ViewPanel;
import hec.wqengineimpl.WQConstituentSet;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.lang.Modifiable;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;

public abstract class InitialConditionsTabPanel extends AbstractEditorPanel
{
	/**
	 * True while the tree is being set from the combo box, so that the tree's selection events are
	 * not copied back to the combo box.
	 */
	boolean _updatingTreeSelection;

	private final ViewPanel<DataSource> _viewPanel = new ViewPanel<>();
	private final RmaJComboBox<Object> _selector = new RmaJComboBox<>();
	private TreeDataView _treeView;
	private DefaultMutableTreeNode _root;
	private InitialConditionSetManager _icMgr;

	protected InitialConditionsTabPanel()
	{
		super(new BorderLayout());
		JPanel header = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		header.add(_selector, gbc);
		_viewPanel.setDisplayHeader(new TabHeaderView(this, header));
		add(_viewPanel, BorderLayout.CENTER);
		_selector.addItemListener(new TreeSelectionStateListener(this));
		setTree(new DataSourceRootNode(""));
	}

	/**
	 * The top-level nodes of the tab for the set (under a root node the subclass makes, which is
	 * also a DataSource, e.g. with createRoot).
	 */
	protected abstract DefaultMutableTreeNode buildTree(InitialConditionSetManager icMgr, WqGeometry geometry,
			WQConstituentSet constituentSet);

	/** A root node (a DataSource with an empty page) named name. */
	protected static DefaultMutableTreeNode createRoot(String name)
	{
		return new DataSourceRootNode(name);
	}

	/** The rule that says when the combo-box header shows: for a reservoir or junction node. */
	VisibleRule getHeaderVisibleRule()
	{
		return new ReservoirOrJunctionRule();
	}

	private void setTree(DefaultMutableTreeNode root)
	{
		_root = root;
		_viewPanel.clearPanel();
		_treeView = new TreeDataView(new DefaultTreeModel(root));
		_treeView.getTree().setRootVisible(false);
		_treeView.getTree().setShowsRootHandles(true);
		_treeView.addSelectionListener(new SelectionSyncListener(this));
		_viewPanel.setView(_treeView);
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
		for (int i = 0; i < root.getChildCount(); i++)
		{
			model.addElement(root.getChildAt(i));
		}
		_updatingTreeSelection = true;
		try
		{
			_selector.setModel(model);
		}
		finally
		{
			_updatingTreeSelection = false;
		}
		if (root.getChildCount() > 0)
		{
			_selector.setSelectedIndex(0);
		}
	}

	/** The top-level node that node is or lies under, or null. */
	private TreeNode topLevelNode(Object node)
	{
		if (!(node instanceof TreeNode))
		{
			return null;
		}
		TreeNode n = (TreeNode) node;
		while (n.getParent() != null && n.getParent() != _root)
		{
			n = n.getParent();
		}
		return n.getParent() == _root ? n : null;
	}

	/** Shows in the combo box the top-level node of the selection made in the tree. */
	void updateSelectorPanel(DataSource selection)
	{
		TreeNode top = topLevelNode(selection);
		if (top != null && top != _selector.getSelectedItem())
		{
			_selector.setSelectedItem(top);
		}
	}

	/** True when the tree's selection is not (under) the node chosen in the combo box. */
	boolean updateTreeFromSelection()
	{
		Object chosen = _selector.getSelectedItem();
		return chosen != null && topLevelNode(_treeView.getTree().getLastSelectedPathComponent()) != chosen;
	}

	/** Selects in the tree the node chosen in the combo box. */
	void updateTreeWithSelection()
	{
		Object chosen = _selector.getSelectedItem();
		if (chosen instanceof DefaultMutableTreeNode)
		{
			TreePath path = new TreePath(((DefaultMutableTreeNode) chosen).getPath());
			_treeView.getTree().setSelectionPath(path);
			_treeView.getTree().scrollPathToVisible(path);
		}
	}

	@Override
	public void fillPanel(NamedType obj)
	{
		_icMgr = obj instanceof ManagerProxyWrapper
				? (InitialConditionSetManager) ((ManagerProxyWrapper) obj).getManagerProxy().loadManager(null, null)
				: null;
		DefaultMutableTreeNode root = null;
		if (_icMgr != null)
		{
			ConstituentSetManager csMgr = _icMgr.getConstituentSet();
			WQConstituentSet cSet = csMgr != null ? (WQConstituentSet) csMgr.getSet() : null;
			root = buildTree(_icMgr, _icMgr.getGeometry(), cSet);
		}
		setTree(root != null ? root : new DataSourceRootNode(""));
		setModified(false);
	}

	@Override
	public boolean savePanel(NamedType obj)
	{
		if (_icMgr == null)
		{
			return true;
		}
		try
		{
			_viewPanel.validateData();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), getTabname(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (isModified() || isTreeModified(_root))
		{
			_viewPanel.save();
			_icMgr.setModified(true);
		}
		setModified(false);
		return true;
	}

	private static boolean isTreeModified(TreeNode node)
	{
		for (int i = 0; i < node.getChildCount(); i++)
		{
			TreeNode child = node.getChildAt(i);
			if ((child instanceof Modifiable && ((Modifiable) child).isModified()) || isTreeModified(child))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		_selector.setEnabled(enabled);
		_treeView.getTree().setEnabled(enabled);
	}
}
