/*
 * The release allocation editor: on the left the allocation tree (a ReleaseAllocationJTree) of
 * what a ReleaseAllocationPanelDataProvider supplies (allocation sets, allocation IF blocks with
 * their branches, and below each set the controllers with their outlets in allocation order); on
 * the right the editor of the node selected: for a controller with several outlets an
 * AllocationPanel (balanced or sequential, with the outlets' order), for an IF or ELSE IF branch
 * its conditions. A node's actions (its Lookup's MenuItemProvider) show in its popup, and those of
 * the node selected (or of its nearest node with actions, else of the first node) are in the
 * panel's own Lookup, for a host's menu.
 * Edits go straight into the allocation sets; the panel fires "modified" when the tree changes.
 */
package hec.rss.client;

import hec.rss.client.ReleaseAllocationConditionalBlockTreeNode.ReleaseAllocationConditionalTreeNode;
import hec.rss.client.releaseAllocation.ReleaseAllocationJTree;
import hec.rss.model.OpController;
import hec.rss.model.ReleaseAllocation;
import hec.rss.model.RssConditional;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

import rma.swing.list.RmaListModel;

public class ReleaseAllocationPanel extends JPanel implements LookupProvider
{
	static final String DEFAULT_SET_TOOL_TIP =
		"The default allocation: each controller's release is balanced among its outlets.";

	final ReleaseAllocationJTree _tree = new ReleaseAllocationJTree();
	private final DefaultTreeModel _model = new DefaultTreeModel(new DefaultMutableTreeNode());
	private final JPanel _editorPanel = new JPanel(new BorderLayout());
	private final TreeUpdateListener _updateListener = new TreeUpdateListener(this);
	private final InstanceContent _content = new InstanceContent();
	private final Lookup _lookup = new AbstractLookup(_content);
	private ReleaseAllocationPanelDataProvider _provider;
	private Object _editedNode;
	private boolean _building;
	private boolean _modified;

	public ReleaseAllocationPanel()
	{
		super(new BorderLayout());
		_tree.setModel(_model);
		_tree.setCellRenderer(new DefaultAllocationToolTipTreeRenderer(this, _tree.getCellRenderer()));
		ToolTipManager.sharedInstance().registerComponent(_tree);
		_tree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
		_tree.addTreeSelectionListener(new ReleaseAllocationTreeSelectionListener(this));
		_tree.addMouseListener(new TreePopupMouseListener(this));
		_model.addTreeModelListener(new TreeModelListener()
		{
			@Override
			public void treeNodesChanged(TreeModelEvent e)
			{
				treeEdited();
			}

			@Override
			public void treeNodesInserted(TreeModelEvent e)
			{
				treeEdited();
			}

			@Override
			public void treeNodesRemoved(TreeModelEvent e)
			{
				treeEdited();
			}

			@Override
			public void treeStructureChanged(TreeModelEvent e)
			{
				treeEdited();
			}
		});
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_tree), _editorPanel);
		split.setDividerLocation(250);
		add(split, BorderLayout.CENTER);
	}

	/** Shows what the provider supplies (nothing for null) and follows its changes. */
	public void setReleaseAllctionDataProvider(ReleaseAllocationPanelDataProvider provider)
	{
		if (_provider != null)
		{
			_provider.removePropertyChangeListener(_updateListener);
		}
		_provider = provider;
		if (provider != null)
		{
			provider.addPropertyChangeListener(_updateListener);
		}
		buildTree();
	}

	/** Builds the tree again from the provider after an allocation set was added, chosen or removed. */
	void updateTree()
	{
		buildTree();
		setModified(true);
	}

	private void buildTree()
	{
		_building = true;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		List<? extends MutableTreeNode> nodes = _provider == null ? Collections.<MutableTreeNode>emptyList()
			: _provider.getReleaseAllocationNodes(_tree);
		for (MutableTreeNode node : nodes)
		{
			root.add(node);
		}
		_model.setRoot(root);
		expandAllTreeNodes();
		_building = false;
		showEditor(null);
	}

	private void treeEdited()
	{
		if (!_building)
		{
			setModified(true);
			updateLookup();
		}
	}

	void expandAllTreeNodes()
	{
		_tree.expandAllTreeNodes();
	}

	void treeSelectionChanged(TreeSelectionEvent e)
	{
		Object node = _tree.getLastSelectedPathComponent();
		if (node != _editedNode || node == null)
		{
			showEditor(node);
		}
	}

	/** Shows the editor of the node (none for null). */
	private void showEditor(Object node)
	{
		for (Component c : _editorPanel.getComponents())
		{
			if (c instanceof ConditionalPanel)
			{
				((ConditionalPanel) c).savePanel();
			}
		}
		_editorPanel.removeAll();
		_editedNode = node;
		if (node instanceof OpControllerTreeNode && ((OpControllerTreeNode) node).getChildCount() > 1)
		{
			_editorPanel.add(new AllocationPanel(this, (OpControllerTreeNode) node), BorderLayout.CENTER);
		}
		else if (node instanceof ReleaseAllocationConditionalTreeNode
			&& ((ReleaseAllocationConditionalTreeNode) node).getConditional() instanceof RssConditional
			&& ((ReleaseAllocationConditionalTreeNode) node).getConditional().getConditionalType() != RssConditional.ELSE)
		{
			Component host = SwingUtilities.getAncestorOfClass(JOperationsPanel.class, this);
			ConditionalPanel panel = new ConditionalPanel(host == null ? this : host);
			panel.fillTable(((ReleaseAllocationConditionalTreeNode) node).getConditional());
			_editorPanel.add(panel, BorderLayout.CENTER);
		}
		_editorPanel.revalidate();
		_editorPanel.repaint();
		updateLookup();
	}

	/**
	 * Puts the actions of the node selected (or of the nearest node above it that has actions),
	 * else of the first node, in the panel's Lookup.
	 */
	private void updateLookup()
	{
		TreeNode node = (TreeNode) _tree.getLastSelectedPathComponent();
		while (node != null && !(node instanceof LookupProvider))
		{
			node = node.getParent();
		}
		if (node == null && _model.getChildCount(_model.getRoot()) > 0)
		{
			node = (TreeNode) _model.getChild(_model.getRoot(), 0);
		}
		MenuItemProvider items = node instanceof LookupProvider
			? ((LookupProvider) node).getLookup().lookup(MenuItemProvider.class) : null;
		_content.set(items == null ? Collections.emptyList()
			: Collections.singletonList(new PanelMenuItemProvider(this, items.getMenuItems())), null);
	}

	@Override
	public Lookup getLookup()
	{
		return _lookup;
	}

	public boolean isModified()
	{
		return _modified;
	}

	public void setModified(boolean modified)
	{
		boolean old = _modified;
		_modified = modified;
		firePropertyChange("modified", old, modified);
	}

	/** The allocation of one controller's release among its outlets, in the set of its node. */
	static final class AllocationPanel extends JPanel
	{
		final ReleaseAllocationPanel owner;
		final JComboBox<String> _allocationTypeCombo = new JComboBox<>(ReleaseAllocation.TYPE_NAMES);
		final JPanel _cardPanel = new JPanel(new CardLayout());

		AllocationPanel(ReleaseAllocationPanel owner, OpControllerTreeNode node)
		{
			super(new BorderLayout(5, 5));
			this.owner = owner;
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			ReleaseAllocation allocation = node.getReleaseAllocation();
			JPanel top = new JPanel();
			top.add(new JLabel("Release of " + node + " allocated:"));
			top.add(_allocationTypeCombo);
			add(top, BorderLayout.NORTH);

			Vector<Vector<Object>> rows = new Vector<>();
			for (OpController child : node.getOpController().getChildControllers())
			{
				rows.add(new Vector<Object>(Collections.singletonList(child)));
			}
			JTable outlets = new JTable(rows, new Vector<Object>(Collections.singletonList("Outlets sharing the release evenly")));
			outlets.setEnabled(false);
			outlets.setDefaultRenderer(Object.class, new DefaultAllocationToolTipTableRenderer(owner,
				node.getReleaseAllocationSet(), outlets.getDefaultRenderer(Object.class)));
			_cardPanel.add(new JScrollPane(outlets), ReleaseAllocation.TYPE_NAMES[ReleaseAllocation.BALANCED]);
			_cardPanel.add(new SequentialPanel(this, node), ReleaseAllocation.TYPE_NAMES[ReleaseAllocation.SEQUENTIAL]);
			add(_cardPanel, BorderLayout.CENTER);

			_allocationTypeCombo.addActionListener(new AllocationTypeComboListener(this));
			_allocationTypeCombo.setSelectedIndex(allocation.getType());
			_allocationTypeCombo.addActionListener(e -> {
				allocation.setType(_allocationTypeCombo.getSelectedIndex());
				setModified(true);
			});
		}

		void setModified(boolean modified)
		{
			owner.setModified(modified);
		}

		/** The outlets in the order they take the release, first to last, with buttons moving the one selected. */
		static final class SequentialPanel extends JPanel
		{
			final AllocationPanel owner;
			final OpControllerTreeNode _node;
			final JList<OpController> _outletList;
			final JButton _spinUpButton = new JButton("Move Up");
			final JButton _spinDownButton = new JButton("Move Down");

			SequentialPanel(AllocationPanel owner, OpControllerTreeNode node)
			{
				super(new BorderLayout(5, 5));
				this.owner = owner;
				_node = node;
				List<OpController> children = node.getOpController().getChildControllers();
				_outletList = new JList<>(new RmaListModel<>(false, node.getReleaseAllocation().order(children)));
				_outletList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				_outletList.addListSelectionListener(new SequentialPanelSelectionListener(this));
				SpinButtonListener spin = new SpinButtonListener(this);
				_spinUpButton.addActionListener(spin);
				_spinDownButton.addActionListener(spin);
				add(new JLabel("Outlets in the order they take the release:"), BorderLayout.NORTH);
				add(new JScrollPane(_outletList), BorderLayout.CENTER);
				JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
				buttons.add(_spinUpButton);
				buttons.add(_spinDownButton);
				JPanel east = new JPanel(new BorderLayout());
				east.add(buttons, BorderLayout.NORTH);
				add(east, BorderLayout.EAST);
				updateSpinButtons();
			}

			/** Enables the moves the outlet selected can make. */
			void updateSpinButtons()
			{
				int index = _outletList.getSelectedIndex();
				_spinUpButton.setEnabled(index > 0);
				_spinDownButton.setEnabled(index >= 0 && index < _outletList.getModel().getSize() - 1);
			}

			/** The controller's allocation, ordered as the list. */
			ReleaseAllocation getReleaseAllocation()
			{
				ReleaseAllocation allocation = _node.getReleaseAllocation();
				allocation.setOrder(((RmaListModel<OpController>) _outletList.getModel()).getList());
				return allocation;
			}
		}
	}
}
