/*
 * The Operations tab of the reservoir editor: the operation sets of one reservoir. The set chosen
 * shows as a tree: its storage zones from the top down, in each zone the rules and IF blocks that
 * operate while the pool is in it, highest priority first, and in each IF block its branches (IF,
 * ELSE IF, ELSE) with their rules. The node selected is edited on the right: a zone in a
 * JStorageZonePanel, a rule in its rule editor (createRulePanel), an IF block's name, a branch's
 * conditions in a ConditionalPanel. The menus and the tree's popup add, remove, rename and order
 * them; rules and IF blocks may also be dragged to another place or zone. The set's own node shows
 * its release allocation (a ReleaseAllocationPanel), whose allocation node's actions are also in the
 * Release Allocation menu beside the allocation sets' editor. Edits go straight into the
 * reservoir's operations and mark its network changed.
 */
package hec.rss.client;

import hec.gui.NameDescriptionPanel;
import hec.gui.NameDialog;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.model.ConditionalBlockRef;
import hec.rss.model.DiversionRule;
import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.FlowFunction;
import hec.rss.model.InducedSurchargeOpRule;
import hec.rss.model.InputTSBasedOpRule;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OpSet;
import hec.rss.model.PoolElevation;
import hec.rss.model.PumpOpRule;
import hec.rss.model.ReservoirOp;
import hec.rss.model.RssConditional;
import hec.rss.model.RssSystem;
import hec.rss.model.ResGuideCurve;
import hec.rss.model.ScriptOpRule;
import hec.rss.model.SpecifiedRelease;
import hec.rss.model.StorageZone;
import hec.rss.model.SystemHydropowerOpRule;
import hec.rss.model.WaterQualityOpRule;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.DropMode;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.openide.util.Lookup;

import rma.swing.RmaJComboBox;
import rma.util.RMAIO;

/**
 * Controls are built lazily: the constructor sets only the layout, and createControls, which
 * setReservoirOp calls itself, builds the tree, menus and split pane once. The tree is never
 * edited in place: each change to the operations is made on the model and the whole tree is
 * rebuilt from it by rebuildTree.
 */
public class JOperationsPanel extends JPanel implements OperationsTab
{
	/**
	 * The reservoir whose operation sets are edited; null after clearForm.
	 */
	private ReservoirOp _reservoirOp;
	/**
	 * The set shown in the tree, null when the reservoir has none or none is loaded.
	 */
	private OpSet _opSet;
	/**
	 * Choosing another set here saves the editor shown and switches the tree to it.
	 */
	final RmaJComboBox<OpSet> _opSetCombo = new RmaJComboBox<>();
	/**
	 * Null until createControls runs.
	 */
	DnDTree jZoneTree;
	private final JPanel _editorPanel = new JPanel(new BorderLayout());
	/** the editor shown for the node selected (null for none) and that node */
	private Component _currentEditor;
	/**
	 * Used after a save to refresh that node's text and, for an IF block node, to find the block
	 * whose description is saved.
	 */
	private DefaultMutableTreeNode _editedNode;
	private final JMenuBar _menuBar = new JMenuBar();
	/**
	 * Kept as a field, with the IF block items below, so code beyond buildMenus can reach the menu
	 * and its items.
	 */
	private final JMenu _ifBlockMenu = new JMenu("IF Block");
	JMenuItem jDisableIfConditionalBlockMenuItem;
	JMenuItem jDisableIfAllZonesConditionalBlockMenuItem;
	JMenuItem jEnableIfConditionalBlockMenuItem;
	JMenuItem jEnableIfAllZonesConditionalBlockMenuItem;
	JMenuItem jAppendElseConditionalBlockMenuItem;
	JMenuItem jIncreasePriorityConditionalBlockMenuItem;
	JMenuItem jDecreasePriorityConditionalBlockMenuItem;
	JMenuItem jMoveTopConditionalBlockMenuItem;
	JMenuItem jMoveBottomConditionalBlockMenuItem;
	/** the release allocation of the set shown (the root node's editor) and its node's actions, in the menu */
	private ReleaseAllocationPanel _releaseAllocationPanel;
	private final JMenu _releaseAllocationMenu = new JMenu("Release Allocation");
	/**
	 * Watches the allocation panel's lookup for MenuItemProvider instances; the result is kept in
	 * a field so it stays referenced while its listener is attached.
	 */
	Lookup.Result<MenuItemProvider> _releaseAllocationLookupResult;
	MenuItemProvider mReleaseAllocationMenuItemProvider;
	/** roles of the zone selected, shown in the tree's popup */
	final JCheckBoxMenuItem _topZoneMenuItem = new JCheckBoxMenuItem("Top of Conservation (Top Zone)");
	final JCheckBoxMenuItem _guideCurveMenuItem = new JCheckBoxMenuItem("Guide Curve Zone");
	final JCheckBoxMenuItem _inactiveMenuItem = new JCheckBoxMenuItem("Inactive Zone");
	/** user objects of the tree nodes the user collapsed; the others are shown expanded */
	private final Set<Object> _collapsed = Collections.newSetFromMap(new IdentityHashMap<>());
	private boolean _controlsCreated;
	/** set while the tree is rebuilt, when its selection events are not edits */
	private boolean _rebuilding;

	public JOperationsPanel()
	{
		// Only the layout is set here; the controls wait for createControls.
		super(new BorderLayout());
	}

	// ------------------------------------------------------------------ OperationsTab

	@Override
	public boolean areControlsCreated()
	{
		return _controlsCreated;
	}

	@Override
	public void createControls()
	{
		// A second call returns at once; the flag is set before building, so a call made while
		// building also returns.
		if (_controlsCreated)
		{
			return;
		}
		_controlsCreated = true;
		jZoneTree = new DnDTree();
		// Single selection keeps getLastSelectedPathComponent the one node being edited.
		jZoneTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Selection events fired while the tree is rebuilt are ignored so showEditor is not run
		// against a half-built tree; rebuildTree selects its node after clearing the flag.
		jZoneTree.addTreeSelectionListener(e -> {
			if (!_rebuilding)
			{
				showEditor((DefaultMutableTreeNode) jZoneTree.getLastSelectedPathComponent());
			}
		});
		jZoneTree.addTreeExpansionListener(new OperationsTreeExpansionListener(this));
		jZoneTree.addTreeWillExpandListener(new StorageZoneTreeWillExpandListener());
		jZoneTree.addMouseListener(new OperationsTreeMouseListener(this, jZoneTree));
		_releaseAllocationPanel = new ReleaseAllocationPanel();
		// Only a change to true is passed on; a false value never clears the network's modified
		// mark.
		_releaseAllocationPanel.addPropertyChangeListener("modified", e -> {
			if (Boolean.TRUE.equals(e.getNewValue()))
			{
				setModified(true);
			}
		});
		// Lookup results of the allocation panel; the listener attached is given this panel, so
		// the Release Allocation menu can follow what the panel offers.
		_releaseAllocationLookupResult = _releaseAllocationPanel.getLookup().lookupResult(MenuItemProvider.class);
		_releaseAllocationLookupResult.addLookupListener(new ReleaseAllocationLookupListener(this));

		JPanel top = new JPanel(new BorderLayout(5, 0));
		top.add(_menuBar, BorderLayout.NORTH);
		JPanel opSet = new JPanel();
		opSet.add(new JLabel("Operation Set:"));
		opSet.add(_opSetCombo);
		top.add(opSet, BorderLayout.WEST);
		add(top, BorderLayout.NORTH);
		// The tree sits on the left, the editor of its selected node on the right.
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(jZoneTree), _editorPanel);
		// Divider at 260 pixels from the left.
		split.setDividerLocation(260);
		add(split, BorderLayout.CENTER);
		// Reselecting the set already shown and events fired while the combo is filled do nothing;
		// otherwise the editor is saved into the old set before the new one is shown.
		_opSetCombo.addActionListener(e -> {
			OpSet set = (OpSet) _opSetCombo.getSelectedItem();
			if (set != null && set != _opSet && !_rebuilding)
			{
				saveCurrentEditor();
				showOpSet(set);
			}
		});
		// Built last, once the release allocation panel the menus refer to exists.
		buildMenus();
	}

	/**
	 * Returns the item so callers can disable it or keep it in a field.
	 */
	private static JMenuItem item(JComponent menu, String text, Runnable action)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> action.run());
		menu.add(item);
		return item;
	}

	private void buildMenus()
	{
		JMenu ops = new JMenu("Operations");
		item(ops, "New Operation Set...", this::newOpSet);
		item(ops, "Rename Operation Set...", this::renameOpSet);
		item(ops, "Copy Operation Set...", this::copyOpSet);
		item(ops, "Delete Operation Set", this::deleteOpSet);
		ops.addSeparator();
		item(ops, "Decision Interval...", this::editDecisionInterval);
		_menuBar.add(ops);

		JMenu zone = new JMenu("Zone");
		item(zone, "New Zone...", this::newZone);
		item(zone, "Delete Zone", this::deleteZone);
		_menuBar.add(zone);

		JMenu rule = new JMenu("Rule");
		item(rule, "New Rule...", this::newRule);
		item(rule, "Use Existing Rule...", this::useExistingRule);
		item(rule, "Remove Rules from Operation Set...", this::removeRules);
		rule.addSeparator();
		// Move codes shared with movePriority and the popup: 0 top, 1 up one, 2 down one, 3
		// bottom.
		item(rule, "Increase Priority", () -> movePriority(1));
		item(rule, "Decrease Priority", () -> movePriority(2));
		item(rule, "Move To Top", () -> movePriority(0));
		item(rule, "Move To Bottom", () -> movePriority(3));
		item(rule, "Enable/Disable", this::toggleDisabled);
		item(rule, "Remove From Here", this::removeSelected);
		_menuBar.add(rule);

		item(_ifBlockMenu, "New IF Block...", this::newIfBlock);
		item(_ifBlockMenu, "Use Existing IF Block...", this::useExistingIfBlock);
		item(_ifBlockMenu, "Rename IF Block...", this::renameIfBlock);
		item(_ifBlockMenu, "Append ELSE IF", () -> appendBranch(Conditional.ELSE_IF));
		jAppendElseConditionalBlockMenuItem = item(_ifBlockMenu, "Append ELSE", () -> appendBranch(Conditional.ELSE));
		_ifBlockMenu.addSeparator();
		// Arguments are (disabled, in all zones of the set).
		jDisableIfConditionalBlockMenuItem = item(_ifBlockMenu, "Disable IF Block", () -> setIfBlockDisabled(true, false));
		jDisableIfAllZonesConditionalBlockMenuItem = item(_ifBlockMenu, "Disable IF Block in All Zones",
			() -> setIfBlockDisabled(true, true));
		jEnableIfConditionalBlockMenuItem = item(_ifBlockMenu, "Enable IF Block", () -> setIfBlockDisabled(false, false));
		jEnableIfAllZonesConditionalBlockMenuItem = item(_ifBlockMenu, "Enable IF Block in All Zones",
			() -> setIfBlockDisabled(false, true));
		_ifBlockMenu.addSeparator();
		jIncreasePriorityConditionalBlockMenuItem = item(_ifBlockMenu, "Increase Priority", () -> movePriority(1));
		jDecreasePriorityConditionalBlockMenuItem = item(_ifBlockMenu, "Decrease Priority", () -> movePriority(2));
		jMoveTopConditionalBlockMenuItem = item(_ifBlockMenu, "Move To Top", () -> movePriority(0));
		jMoveBottomConditionalBlockMenuItem = item(_ifBlockMenu, "Move To Bottom", () -> movePriority(3));
		item(_ifBlockMenu, "Remove IF Block From Zone", this::removeSelected);
		// The listener is given this panel and is told when the IF Block menu is shown.
		_ifBlockMenu.addMenuListener(new OperationsMenuListener(this));
		_menuBar.add(_ifBlockMenu);
		// Fills the menu with its one fixed item until a provider is known.
		updateReleaseAllocationMenu(null);
		_menuBar.add(_releaseAllocationMenu);

		// Each check item passes its role code: 0 top zone, 1 guide curve zone, 2 inactive zone.
		_topZoneMenuItem.addActionListener(e -> setZoneRole(0));
		_guideCurveMenuItem.addActionListener(e -> setZoneRole(1));
		_inactiveMenuItem.addActionListener(e -> setZoneRole(2));
	}

	@Override
	public void setReservoirOp(ReservoirOp op)
	{
		// A reservoir may be set before the tab was ever shown, so the controls are made first.
		createControls();
		// Pending edits are saved into the old reservoir before it is replaced.
		saveCurrentEditor();
		_reservoirOp = op;
		// Adding the first item to an empty combo selects it and fires its action listener; the
		// flag keeps those events from switching sets while the combo is filled.
		_rebuilding = true;
		_opSetCombo.removeAllItems();
		if (op != null)
		{
			for (OpSet set : op.getOperationSets())
			{
				_opSetCombo.addItem(set);
			}
		}
		_rebuilding = false;
		// The tree opens on the reservoir's active set; with no reservoir it shows the "No
		// Operation Set" root and no editor.
		showOpSet(op == null ? null : op.getActiveOpSet());
	}

	public ReservoirOp getReservoirOp()
	{
		return _reservoirOp;
	}

	@Override
	public void clearForm()
	{
		// Before the controls exist there is nothing on screen to clear.
		if (_controlsCreated)
		{
			setReservoirOp(null);
		}
	}

	@Override
	public boolean savePanel()
	{
		// False when the editor's entries do not validate.
		return saveCurrentEditor();
	}

	/** Marks the operations, and the network holding them, changed. */
	public void setModified(boolean modified)
	{
		// With no reservoir, no element or no system there is nothing to mark, and a false value
		// never unmarks.
		RssSystem system = _reservoirOp == null || _reservoirOp.getReservoirElement() == null ? null
			: _reservoirOp.getReservoirElement().getSystem();
		if (modified && system != null)
		{
			system.setModified(true);
		}
	}

	// ------------------------------------------------------------------ tree

	private void showOpSet(OpSet set)
	{
		// _opSet is set before the combo is, and the flag is on while it is set, so the combo's
		// action listener does not switch sets again.
		_opSet = set;
		_rebuilding = true;
		_opSetCombo.setSelectedItem(set);
		_rebuilding = false;
		// Null selects nothing, so the editor area is emptied.
		rebuildTree(null);
		// A fresh data provider built from the set; a null set gives the panel none.
		_releaseAllocationPanel.setReleaseAllctionDataProvider(set == null ? null : new ReleaseAllocationOperationsDataProvider(set));
	}

	/** The Release Allocation menu: the allocation sets' editor, then the actions of the allocation node. */
	void updateReleaseAllocationMenu(MenuItemProvider provider)
	{
		// Cleared and rebuilt each time so actions of an earlier provider do not stay.
		_releaseAllocationMenu.removeAll();
		item(_releaseAllocationMenu, "Edit Allocation Sets...", this::editReleaseAllocation);
		// The separator between the fixed item and the provider's actions is added only when a
		// provider exists.
		if (provider != null)
		{
			_releaseAllocationMenu.addSeparator();
		}
		for (Action action : provider == null ? new ArrayList<Action>() : provider.getMenuItems())
		{
			// A null entry in the provider's list stands for a separator.
			if (action == null)
			{
				_releaseAllocationMenu.addSeparator();
			}
			else
			{
				_releaseAllocationMenu.add(action);
			}
		}
	}

	/** Edits how the reservoir's releases are allocated to its outlets in the set's allocation sets. */
	void editReleaseAllocation()
	{
		if (checkOpSet())
		{
			new ReleaseAllocationSetDialog(window(), _reservoirOp.getController(), _opSet).setVisible(true);
			// The panel gets a new provider for the set afterwards so it reads the allocation sets
			// again.
			_releaseAllocationPanel.setReleaseAllctionDataProvider(new ReleaseAllocationOperationsDataProvider(_opSet));
		}
	}

	/** Rebuilds the tree from the operation set and selects the node of the object (or none). */
	void rebuildTree(Object select)
	{
		// The old nodes and their editor are thrown away below, so pending edits are saved first.
		saveCurrentEditor();
		_rebuilding = true;
		// The root holds the set, or a placeholder text that showEditor gives no editor.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(_opSet == null ? "No Operation Set" : _opSet);
		if (_opSet != null)
		{
			// The sorted zone list gives the tree its zone order from the top down.
			for (Object z : _opSet.getSortedZoneVector())
			{
				StorageZone zone = (StorageZone) z;
				DefaultMutableTreeNode zoneNode = new DefaultMutableTreeNode(zone);
				for (Object o : zone.getZoneObjects())
				{
					// Rule references become leaf nodes that may not have children; IF blocks get
					// nodes from TreeNodeFactory, which builds their branch subtrees.
					zoneNode.add(o instanceof OpRuleRef ? new DefaultMutableTreeNode(o, false)
						: (DefaultMutableTreeNode) TreeNodeFactory.getInstance().createNode(jZoneTree, o));
				}
				root.add(zoneNode);
			}
		}
		// With asksAllowsChildren the model shows a node as a leaf only when it may not have
		// children, so an empty zone still shows as a folder.
		jZoneTree.setModel(new DefaultTreeModel(root, true));
		// Preorder visits parents before children; each node with children is expanded unless it
		// or an ancestor was collapsed by the user. The expansion events this fires are ignored by
		// treeNodeExpanded while the flag is on.
		for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (!node.isLeaf() && !collapsedAbove(node))
			{
				jZoneTree.expandPath(new TreePath(node.getPath()));
			}
		}
		_rebuilding = false;
		DefaultMutableTreeNode node = findNode(select);
		// Cleared so the selection below, which calls showEditor and so saveCurrentEditor, does
		// not save the editor of the old tree a second time.
		_editedNode = null;
		_currentEditor = null;
		if (node != null)
		{
			// A new model was just set, so this is a selection change and the listener shows the
			// node's editor.
			jZoneTree.setSelectionPath(new TreePath(node.getPath()));
		}
		else
		{
			// Clearing an empty selection fires no event, so showEditor(null) is called directly
			// to empty the editor area.
			jZoneTree.clearSelection();
			showEditor(null);
		}
	}

	/** Whether the user collapsed the node or one of its ancestors. */
	private boolean collapsedAbove(DefaultMutableTreeNode node)
	{
		// The path runs from the root's object down to the node's, so collapsing the set's node
		// keeps every node below it collapsed.
		for (Object o : node.getUserObjectPath())
		{
			if (_collapsed.contains(o))
			{
				return true;
			}
		}
		return false;
	}

	/** The node holding the object, or null. */
	DefaultMutableTreeNode findNode(Object userObject)
	{
		// Matches by identity, and the first match in preorder wins; null finds nothing.
		if (userObject == null)
		{
			return null;
		}
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) jZoneTree.getModel().getRoot();
		for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject() == userObject)
			{
				return node;
			}
		}
		return null;
	}

	/** Keeps the nodes the user collapsed collapsed when the tree is built again. */
	void treeNodeExpanded(TreePath path, boolean expanded)
	{
		// Events fired while rebuilding come from rebuildTree's own expansion and must not change
		// the record of what the user collapsed.
		if (_rebuilding || path == null)
		{
			return;
		}
		Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		if (expanded)
		{
			_collapsed.remove(userObject);
		}
		else
		{
			_collapsed.add(userObject);
		}
	}

	/**
	 * A rule's name was changed in its editor (type 0): a name another rule of its release location
	 * has is refused and the old name put back; otherwise the tree shows the new name.
	 */
	void treeDataChanged(int type, String oldName, String newName)
	{
		// Acts only on a name change (type 0) while a rule editor is shown and the name really
		// changed.
		if (type != 0 || !(_currentEditor instanceof RulePanel) || oldName == null || oldName.equals(newName))
		{
			return;
		}
		RulePanel panel = (RulePanel) _currentEditor;
		OpRule rule = panel._currentRuleRef.getRule();
		OpController controller = rule.getController();
		// A rule with no controller has no siblings to clash with, so any name is taken.
		for (OpRule other : controller == null ? new ArrayList<OpRule>() : controller.getRules())
		{
			if (other != rule && other.getName().equals(newName))
			{
				// Both the rule and the editor's name field go back to the old name.
				rule.setName(oldName);
				panel._nameDescPanel.setName(oldName);
				RMAIO.postError(this, "A rule named " + newName + " already exists at " + controller.getName() + ".");
				return;
			}
		}
		// The accepted name becomes the old name that the next change is compared with.
		panel._oldRuleName = newName;
		// Nodes draw the rule's name from the rule itself, so a repaint shows the new one.
		jZoneTree.repaint();
		setModified(true);
	}

	/** The node selected, or null. */
	DefaultMutableTreeNode getSelectedNode()
	{
		// Null before createControls has built the tree.
		return jZoneTree == null ? null : (DefaultMutableTreeNode) jZoneTree.getLastSelectedPathComponent();
	}

	/** The zone of the node or of its nearest zone ancestor, or null. */
	public static StorageZone zoneOf(DefaultMutableTreeNode node)
	{
		// Climbs from the node upward, so a rule, an IF block or a branch gives the zone holding
		// it.
		for (DefaultMutableTreeNode n = node; n != null; n = (DefaultMutableTreeNode) n.getParent())
		{
			if (n.getUserObject() instanceof StorageZone)
			{
				return (StorageZone) n.getUserObject();
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ editors

	/** Saves the editor shown into the operations; false when its entries do not validate. */
	boolean saveCurrentEditor()
	{
		boolean ok = true;
		// A rule editor is saved even when unchanged; its modified flag is read before saving so
		// the network is marked only when there were edits.
		if (_currentEditor instanceof RulePanel)
		{
			RulePanel panel = (RulePanel) _currentEditor;
			boolean modified = panel.isModified();
			ok = panel.savePanel();
			if (modified)
			{
				setModified(true);
			}
		}
		else if (_currentEditor instanceof JStorageZonePanel && ((JStorageZonePanel) _currentEditor).isModified())
		{
			ok = ((JStorageZonePanel) _currentEditor).savePanel();
			setModified(true);
		}
		else if (_currentEditor instanceof ConditionalPanel)
		{
			// A branch's conditions are saved each time, and this method does not mark the network
			// changed for them.
			ok = ((ConditionalPanel) _currentEditor).savePanel();
		}
		else if (_currentEditor instanceof NameDescriptionPanel && _editedNode != null)
		{
			// The NameDescriptionPanel is only shown for an IF block node, so this cast holds.
			ConditionalBlock block = ((ConditionalBlockTreeNode) _editedNode).getConditionalBlock();
			String description = ((NameDescriptionPanel) _currentEditor).getDescription();
			if (!description.equals(block.getDescription() == null ? "" : block.getDescription()))
			{
				block.setDescription(description);
				setModified(true);
			}
		}
		// Tells the tree the node's text may have changed, so a renamed rule or zone redraws.
		if (_editedNode != null && jZoneTree.getModel() instanceof DefaultTreeModel)
		{
			((DefaultTreeModel) jZoneTree.getModel()).nodeChanged(_editedNode);
		}
		return ok;
	}

	/** Shows the editor of the node (none for the root or no node). */
	private void showEditor(DefaultMutableTreeNode node)
	{
		// The editor being replaced is saved first so its edits are kept.
		saveCurrentEditor();
		_editorPanel.removeAll();
		_currentEditor = null;
		_editedNode = node;
		Object object = node == null ? null : node.getUserObject();
		// Checked in order; an IF block node is picked by its node class rather than by its user
		// object.
		if (object instanceof StorageZone)
		{
			JStorageZonePanel panel = new JStorageZonePanel();
			panel.fillPanel((StorageZone) object);
			_currentEditor = panel;
		}
		else if (object instanceof OpRuleRef && ((OpRuleRef) object).getRule() != null)
		{
			RulePanel panel = createRulePanel(((OpRuleRef) object).getRule());
			panel.fillPanel((OpRuleRef) object);
			_currentEditor = panel;
		}
		else if (node instanceof ConditionalBlockTreeNode)
		{
			ConditionalBlock block = ((ConditionalBlockTreeNode) node).getConditionalBlock();
			NameDescriptionPanel panel = new NameDescriptionPanel();
			panel.setName(block.getName());
			// Renaming goes through Rename IF Block, which checks names against the other IF
			// blocks.
			panel.getNameField().setEditable(false);
			panel.setDescription(block.getDescription());
			_currentEditor = panel;
		}
		else if (object instanceof RssConditional)
		{
			ConditionalPanel panel = new ConditionalPanel(this);
			panel.fillTable((RssConditional) object);
			_currentEditor = panel;
		}
		else if (object instanceof OpSet)
		{
			// The set's node reuses the one allocation panel built in createControls instead of a
			// new editor.
			_currentEditor = _releaseAllocationPanel;
		}
		if (_currentEditor != null)
		{
			_editorPanel.add(_currentEditor, BorderLayout.CENTER);
		}
		// Needed after removing and adding components so the new editor is laid out and drawn.
		_editorPanel.revalidate();
		_editorPanel.repaint();
	}

	/**
	 * The editor of a rule: the one place choosing the editor of each rule type. A rule type
	 * without an editor of its own is shown with the common rule options alone.
	 */
	RulePanel createRulePanel(OpRule rule)
	{
		// Tests run in this order and the first match wins, so a rule class that passes two tests
		// gets the editor of the earlier one.
		if (rule instanceof PoolElevation)
		{
			return new JElevReleaseRulePanel(this);
		}
		if (rule instanceof DownstreamCntrlOpRule)
		{
			return new DownstreamRulePanel(this);
		}
		if (rule instanceof WaterQualityOpRule)
		{
			return new WaterQualityRulePanel(this);
		}
		if (rule instanceof SpecifiedRelease)
		{
			return new JPrescribedOpRulePanel(this);
		}
		if (rule instanceof FlowFunction)
		{
			return new JVariableTSBasedRulePanel(this);
		}
		if (rule instanceof InputTSBasedOpRule)
		{
			return new JInputTSBasedRulePanel(this);
		}
		if (rule instanceof PumpOpRule)
		{
			return new PumpOpRulePanel(this);
		}
		if (rule instanceof ScriptOpRule)
		{
			return new ScriptOpRulePanel(this);
		}
		if (rule instanceof SystemHydropowerOpRule)
		{
			return new SystemHydropowerRulePanel(this);
		}
		if (rule instanceof ResGuideCurve)
		{
			return new JPowerGuideCurveRulePanel(this);
		}
		if (rule instanceof InducedSurchargeOpRule)
		{
			return new JInducedSurchargeRulePanel(this);
		}
		if (rule instanceof DiversionRule)
		{
			return new DiversionRulePanel(this);
		}
		// Fallback for any other rule type.
		return new RulePanel(this);
	}

	/** The editor shown, or null. */
	Component getCurrentEditor()
	{
		return _currentEditor;
	}

	// ------------------------------------------------------------------ popup

	/** Shows the popup of the node selected at the mouse. */
	void displayPopup(MouseEvent event)
	{
		DefaultMutableTreeNode node = getSelectedNode();
		if (node == null)
		{
			return;
		}
		Object object = node.getUserObject();
		JPopupMenu popup = new JPopupMenu();
		popup.addPopupMenuListener(new OperationsPopupMenuListener(this));
		// Zones and IF branches can take rules; only zones can take IF blocks and zone roles.
		if (object instanceof StorageZone || object instanceof RssConditional)
		{
			item(popup, "New Rule...", this::newRule);
			item(popup, "Use Existing Rule...", this::useExistingRule);
		}
		if (object instanceof StorageZone)
		{
			item(popup, "New IF Block...", this::newIfBlock);
			item(popup, "Use Existing IF Block...", this::useExistingIfBlock);
			popup.addSeparator();
			popup.add(_topZoneMenuItem);
			popup.add(_guideCurveMenuItem);
			popup.add(_inactiveMenuItem);
			popup.addSeparator();
			item(popup, "Delete Zone", this::deleteZone);
		}
		else if (object instanceof OpRuleRef || node instanceof ConditionalBlockTreeNode)
		{
			// Moves are enabled by place among siblings: with three siblings the one at index 2
			// can go up or to the top but not down, and the one at index 0 only down.
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
			int index = parent.getIndex(node);
			item(popup, "Increase Priority", () -> movePriority(1)).setEnabled(index > 0);
			item(popup, "Decrease Priority", () -> movePriority(2)).setEnabled(index < parent.getChildCount() - 1);
			item(popup, "Move To Top", () -> movePriority(0)).setEnabled(index > 0);
			item(popup, "Move To Bottom", () -> movePriority(3)).setEnabled(index < parent.getChildCount() - 1);
			popup.addSeparator();
			if (node instanceof ConditionalBlockTreeNode)
			{
				item(popup, "Rename IF Block...", this::renameIfBlock);
				item(popup, "Append ELSE IF", () -> appendBranch(Conditional.ELSE_IF));
				// Disabled once the block has its ELSE, since a block holds at most one.
				item(popup, "Append ELSE", () -> appendBranch(Conditional.ELSE))
					.setEnabled(!((ConditionalBlockTreeNode) node).getConditionalBlock().hasElse());
			}
			item(popup, "Enable/Disable", this::toggleDisabled);
			item(popup, "Remove From Here", this::removeSelected);
			// Only downstream control rules have operating reservoirs.
			if (object instanceof OpRuleRef && ((OpRuleRef) object).getRule() instanceof DownstreamCntrlOpRule)
			{
				item(popup, "Operating Reservoirs...", this::editOperatingReservoirs);
			}
		}
		// Any branch but the IF can be deleted; the IF branch is the block's first and always
		// stays.
		if (object instanceof RssConditional && ((Conditional) object).getConditionalType() != Conditional.IF)
		{
			popup.addSeparator();
			item(popup, "Delete Branch", this::removeSelected);
		}
		// Nodes that get no item, such as the set's root node, show no popup.
		if (popup.getComponentCount() > 0)
		{
			popup.show(jZoneTree, event.getX(), event.getY());
		}
	}

	/** Checks the roles of the zone selected. */
	void updateGuideCurveInactiveMenuItems()
	{
		StorageZone zone = zoneOf(getSelectedNode());
		// Roles are compared by identity with the set's role zones; with no zone selected all
		// three are unchecked.
		_topZoneMenuItem.setSelected(zone != null && zone == _opSet.getTopZone());
		_guideCurveMenuItem.setSelected(zone != null && zone == _opSet.getGuideCurveZone());
		_inactiveMenuItem.setSelected(zone != null && zone == _opSet.getInactiveZone());
	}

	/** Makes the zone selected the set's top (0), guide-curve (1) or inactive (2) zone. */
	private void setZoneRole(int role)
	{
		StorageZone zone = zoneOf(getSelectedNode());
		if (zone == null)
		{
			return;
		}
		// Any role code other than 0 or 1 makes the zone the inactive zone.
		if (role == 0)
		{
			_opSet.setTopZone(zone);
		}
		else if (role == 1)
		{
			_opSet.setGuideCurveZone(zone);
		}
		else
		{
			_opSet.setInactiveZone(zone);
		}
		setModified(true);
	}

	// ------------------------------------------------------------------ actions

	private Window window()
	{
		return SwingUtilities.getWindowAncestor(this);
	}

	/** Asks for a name not among the names given, over the component; null when cancelled. */
	public static String askName(Component parent, String title, String name, List<String> existing)
	{
		// The owner is the component's window; the dialog is built on it as a Dialog or a Frame,
		// or with no owner if it is neither.
		Window window = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		NameDialog dialog = window instanceof Dialog ? new NameDialog((Dialog) window, title, true)
			: new NameDialog(window instanceof Frame ? (Frame) window : null, title, true);
		dialog.setName(name == null ? "" : name);
		dialog.setDescriptionVisible(false);
		dialog.setExistingNames(existing);
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
		// A cancel or an empty or blank name gives null; otherwise the name comes back trimmed.
		return dialog.isCanceled() || dialog.getName().trim().isEmpty() ? null : dialog.getName().trim();
	}

	private String askName(String title, String name, List<String> existing)
	{
		return askName(this, title, name, existing);
	}

	/** A new IF block of the name, with one IF branch. */
	public static ConditionalBlock newIfBlock(String name)
	{
		// Each new block starts with exactly one IF branch.
		ConditionalBlock block = new ConditionalBlock();
		block.setName(name);
		block.addConditional(new RssConditional(Conditional.IF));
		return block;
	}

	/** Adds an ELSE IF (before an ELSE) or the ELSE branch to the block; null when it has an ELSE already. */
	public static RssConditional appendBranch(ConditionalBlock block, int type)
	{
		// Refused when an ELSE exists, so a block never gets two.
		if (type == Conditional.ELSE && block.hasElse())
		{
			return null;
		}
		RssConditional branch = new RssConditional(type);
		// Inserted before an existing ELSE, else at the end: [IF, ELSE] has size 2, so an ELSE IF
		// goes in at index 1, giving [IF, ELSE IF, ELSE]; [IF] gets either branch at index 1.
		block.getConditionals().add(block.hasElse() ? block.getConditionals().size() - 1 : block.getConditionals().size(), branch);
		return branch;
	}

	/**
	 * Shows an error and returns false when no set is shown; the actions below call it before
	 * touching _opSet.
	 */
	private boolean checkOpSet()
	{
		if (_opSet == null)
		{
			RMAIO.postError(this, "Create an operation set first.");
			return false;
		}
		return true;
	}

	/**
	 * Names of all sets of the reservoir, given to askName as the names already taken.
	 */
	private List<String> opSetNames()
	{
		List<String> names = new ArrayList<>();
		for (OpSet set : _reservoirOp.getOperationSets())
		{
			names.add(set.getName());
		}
		return names;
	}

	void newOpSet()
	{
		// Without a reservoir there is nowhere to add a set.
		if (_reservoirOp == null)
		{
			return;
		}
		String name = askName("New Operation Set", "", opSetNames());
		if (name != null)
		{
			OpSet set = new OpSet(name);
			_reservoirOp.addOperationSet(set);
			// Adding to an empty combo selects the item and fires the combo's listener; the flag
			// stops it so showOpSet runs once, below.
			_rebuilding = true;
			_opSetCombo.addItem(set);
			_rebuilding = false;
			showOpSet(set);
			setModified(true);
		}
	}

	void renameOpSet()
	{
		if (!checkOpSet())
		{
			return;
		}
		String name = askName("Rename Operation Set", _opSet.getName(), opSetNames());
		if (name != null)
		{
			_opSet.setName(name);
			// The combo draws the set's name, so it is repainted; the tree root also shows it,
			// hence the rebuild.
			_opSetCombo.repaint();
			rebuildTree(null);
			setModified(true);
		}
	}

	/** A new set with zones like the set shown's, using the same rules and IF blocks. */
	void copyOpSet()
	{
		if (!checkOpSet())
		{
			return;
		}
		String name = askName("Copy Operation Set", "Copy of " + _opSet.getName(), opSetNames());
		if (name == null)
		{
			return;
		}
		// Each zone is new and its seasonal record cloned, but the rules and IF blocks are the
		// same objects, referred to again; a change to a rule or to an IF block's branches shows
		// in both sets.
		OpSet copy = new OpSet(name);
		_reservoirOp.addOperationSet(copy);
		for (StorageZone zone : _opSet.getZoneVector())
		{
			StorageZone z = new StorageZone(zone.getName());
			z.setDescription(zone.getDescription());
			z.setSeasonalRecord(zone.getSeasonalRecord() == null ? null : zone.getSeasonalRecord().clone());
			copy.addZone(z);
			// Objects are added in the zone's order, each at the lowest priority, so the copy
			// keeps the original's priority order; disabled flags are copied per reference.
			for (Object o : zone.getZoneObjects())
			{
				if (o instanceof OpRuleRef)
				{
					z.addRule(((OpRuleRef) o).getRule()).setDisabled(((OpRuleRef) o).isDisabled());
				}
				else if (o instanceof ConditionalBlockRef)
				{
					ConditionalBlockRef ref = new ConditionalBlockRef(((ConditionalBlockRef) o).getConditionalBlock());
					ref.setDisabled(((ConditionalBlockRef) o).isDisabled());
					z.addConditionalBlock(ref);
				}
			}
			// Role zones are found by identity and given to the matching copies.
			if (zone == _opSet.getTopZone())
			{
				copy.setTopZone(z);
			}
			if (zone == _opSet.getGuideCurveZone())
			{
				copy.setGuideCurveZone(z);
			}
			if (zone == _opSet.getInactiveZone())
			{
				copy.setInactiveZone(z);
			}
		}
		_rebuilding = true;
		_opSetCombo.addItem(copy);
		_rebuilding = false;
		showOpSet(copy);
		setModified(true);
	}

	void deleteOpSet()
	{
		if (!checkOpSet() || JOptionPane.showConfirmDialog(this, "Delete operation set " + _opSet.getName() + "?",
			"Delete Operation Set", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			return;
		}
		// Cleared first so setReservoirOp, which saves the editor shown, does not save it into the
		// deleted set.
		_editedNode = null;
		_currentEditor = null;
		_reservoirOp.removeOperationSet(_opSet);
		// Reloads the reservoir: the combo is refilled without the deleted set and the active set
		// is shown.
		setReservoirOp(_reservoirOp);
		setModified(true);
	}

	void editDecisionInterval()
	{
		if (!checkOpSet())
		{
			return;
		}
		ResDecisionIntervalEditor editor = new ResDecisionIntervalEditor(window(),
			_reservoirOp.getReservoirElement() == null ? "" : _reservoirOp.getReservoirElement().getName(), _opSet);
		editor.setVisible(true);
		// The network is marked changed only when the editor was closed with OK.
		if (editor._isOK)
		{
			setModified(true);
		}
	}

	void newZone()
	{
		if (!checkOpSet())
		{
			return;
		}
		// Zone names need only be unique within this set.
		List<String> names = new ArrayList<>();
		for (StorageZone zone : _opSet.getZoneVector())
		{
			names.add(zone.getName());
		}
		String name = askName("New Zone", "", names);
		if (name != null)
		{
			StorageZone zone = new StorageZone(name);
			_opSet.addZone(zone);
			// The tree is rebuilt with the new zone selected, at the place the set's zone sort
			// gives it.
			rebuildTree(zone);
			setModified(true);
		}
	}

	void deleteZone()
	{
		// Any node inside a zone picks that whole zone.
		StorageZone zone = zoneOf(getSelectedNode());
		if (zone == null || JOptionPane.showConfirmDialog(this, "Delete zone " + zone.getName() + "?", "Delete Zone",
			JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			return;
		}
		// Dropped so the rebuild does not save the editor of the zone being deleted.
		_currentEditor = null;
		_opSet.removeZone(zone);
		rebuildTree(null);
		setModified(true);
	}

	/** The zone or IF branch a new rule goes into: the node selected or the one holding it. */
	private Object ruleTarget()
	{
		// Climbs from the selection: a rule directly in a zone gives the zone, a rule in a branch
		// gives the branch, and an IF block node gives its zone.
		for (DefaultMutableTreeNode n = getSelectedNode(); n != null; n = (DefaultMutableTreeNode) n.getParent())
		{
			if (n.getUserObject() instanceof StorageZone || n.getUserObject() instanceof RssConditional)
			{
				return n.getUserObject();
			}
		}
		return null;
	}

	/** Adds a reference to the rule at the lowest priority of the zone or branch. */
	public static OpRuleRef addRule(Object target, OpRule rule)
	{
		// The target must be a zone or an IF branch; the other is cast to RssConditional.
		return target instanceof StorageZone ? ((StorageZone) target).addRule(rule)
			: ((RssConditional) target).addRule(rule);
	}

	/** The rules of the zone or branch. */
	public static List<OpRule> rulesOf(Object target)
	{
		List<OpRule> rules = new ArrayList<>();
		if (target instanceof StorageZone)
		{
			((StorageZone) target).getRules(rules);
		}
		else
		{
			for (OpRuleRef ref : ((RssConditional) target).getRuleRefs())
			{
				rules.add(ref.getRule());
			}
		}
		return rules;
	}

	void newRule()
	{
		Object target = ruleTarget();
		if (!checkOpSet())
		{
			return;
		}
		if (target == null)
		{
			RMAIO.postError(this, "Select the zone or IF branch the rule is for.");
			return;
		}
		RuleDlg dialog = new RuleDlg(window(), true, _reservoirOp);
		// Loops so a name that clashes shows an error and reopens the same dialog to pick another;
		// a cancel or no controller chosen ends it.
		while (true)
		{
			dialog.setVisible(true);
			OpController controller = dialog.getSelectedController();
			if (dialog.isCanceled() || controller == null)
			{
				return;
			}
			String name = dialog.getName().trim();
			if (controller.getRule(name) != null)
			{
				RMAIO.postError(this, "A rule named " + name + " already exists at " + controller.getName() + ".");
				continue;
			}
			// The new rule is owned by the controller chosen in the dialog; only a reference to it
			// goes into the zone or branch.
			OpRule rule = controller.newRule(dialog.getRuleType(), name, dialog.getDnstrmNodeIndex());
			if (rule == null)
			{
				RMAIO.postError(this, "Failed to create rule " + name + ".");
				return;
			}
			// addRule returns the new reference, which the rebuilt tree selects.
			rebuildTree(addRule(target, rule));
			setModified(true);
			return;
		}
	}

	void useExistingRule()
	{
		Object target = ruleTarget();
		if (!checkOpSet())
		{
			return;
		}
		if (target == null)
		{
			RMAIO.postError(this, "Select the zone or IF branch the rule is for.");
			return;
		}
		// The dialog gets the target's current rules along with the reservoir.
		ExistingRuleDlg dialog = new ExistingRuleDlg(window(), _reservoirOp, rulesOf(target));
		dialog.setVisible(true);
		OpRule rule = dialog.getSelectedRule();
		if (rule != null)
		{
			rebuildTree(addRule(target, rule));
			setModified(true);
		}
	}

	void removeRules()
	{
		if (!checkOpSet())
		{
			return;
		}
		saveCurrentEditor();
		// The dialog may remove the rule being edited, so its editor is saved and dropped first.
		_currentEditor = null;
		OperationSetRemoveRuleDialog dialog = new OperationSetRemoveRuleDialog(window(), _opSet);
		dialog.setVisible(true);
		// Rebuilt and marked changed whatever the dialog did, including when it is cancelled.
		rebuildTree(null);
		setModified(true);
	}

	/**
	 * Moves the rule or IF block selected among its siblings: 0 to the top, 1 up one, 2 down one,
	 * 3 to the bottom.
	 */
	void movePriority(int move)
	{
		DefaultMutableTreeNode node = getSelectedNode();
		if (node == null || node.getParent() == null)
		{
			return;
		}
		Object object = node.getUserObject();
		// Works on children of a zone or of an IF branch; a zone or a branch itself has a parent
		// of another kind and nothing moves.
		Object parent = ((DefaultMutableTreeNode) node.getParent()).getUserObject();
		if (parent instanceof StorageZone)
		{
			StorageZone zone = (StorageZone) parent;
			switch (move)
			{
				case 0:
					zone.moveZoneObjectToTopPriority(object);
					break;
				case 1:
					zone.increaseZoneObjectPriority(object);
					break;
				case 2:
					zone.decreaseZoneObjectPriority(object);
					break;
				default:
					zone.moveZoneObjectToBottomPriority(object);
			}
		}
		else if (parent instanceof Conditional)
		{
			Conditional conditional = (Conditional) parent;
			switch (move)
			{
				case 0:
					conditional.moveToTopPriority(object);
					break;
				case 1:
					conditional.increaseConditionalObjectPriority(object);
					break;
				case 2:
					conditional.decreaseConditionalObjectPriority(object);
					break;
				default:
					conditional.moveToBottomPriority(object);
			}
		}
		else
		{
			return;
		}
		saveCurrentEditor();
		// The moved object is selected again in the rebuilt tree.
		rebuildTree(object);
		setModified(true);
	}

	/** Edits the reservoirs operating for the downstream control rule selected. */
	void editOperatingReservoirs()
	{
		DefaultMutableTreeNode node = getSelectedNode();
		OpRule rule = node != null && node.getUserObject() instanceof OpRuleRef ? ((OpRuleRef) node.getUserObject()).getRule() : null;
		if (rule instanceof DownstreamCntrlOpRule)
		{
			new OperatingReservoirEditor(window(), (DownstreamCntrlOpRule) rule).setVisible(true);
			// Marked changed whenever the editor closes, whether or not anything was edited.
			setModified(true);
		}
	}

	void toggleDisabled()
	{
		DefaultMutableTreeNode node = getSelectedNode();
		Object object = node == null ? null : node.getUserObject();
		// Only rule and IF block references have a disabled flag; zones and branches are left
		// alone.
		if (object instanceof OpRuleRef)
		{
			((OpRuleRef) object).setDisabled(!((OpRuleRef) object).isDisabled());
		}
		else if (object instanceof ConditionalBlockRef)
		{
			((ConditionalBlockRef) object).setDisabled(!((ConditionalBlockRef) object).isDisabled());
		}
		else
		{
			return;
		}
		((DefaultTreeModel) jZoneTree.getModel()).nodeChanged(node);
		setModified(true);
	}

	/** Removes the rule, IF block or branch selected from where it is (the rule itself stays). */
	void removeSelected()
	{
		DefaultMutableTreeNode node = getSelectedNode();
		if (node == null || node.getParent() == null)
		{
			return;
		}
		Object object = node.getUserObject();
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
		Object parent = parentNode.getUserObject();
		// The message uses the nodes' texts.
		if (JOptionPane.showConfirmDialog(this, "Remove " + node + " from " + parentNode + "?", "Remove",
			JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			return;
		}
		// Removing from a zone drops the reference from its list; the rule or block stays, and
		// stays wherever else it is used.
		if (parent instanceof StorageZone)
		{
			((StorageZone) parent).getZoneObjects().remove(object);
		}
		else if (parent instanceof RssConditional && object instanceof OpRuleRef)
		{
			((RssConditional) parent).removeRule((OpRuleRef) object);
		}
		else if (object instanceof Conditional && parentNode instanceof ConditionalBlockTreeNode
			&& ((Conditional) object).getConditionalType() != Conditional.IF)
		{
			((ConditionalBlockTreeNode) parentNode).getConditionalBlock().remove(object);
		}
		else
		{
			return;
		}
		// The editor of what was removed is dropped without saving, and the tree opens on the
		// container.
		_currentEditor = null;
		rebuildTree(parent);
		setModified(true);
	}

	/** The IF blocks the reservoir's operation sets use. */
	private List<ConditionalBlock> ifBlocks()
	{
		// Collects every block referenced from any zone of any set of the reservoir, each once,
		// keeping the order first met.
		List<ConditionalBlock> blocks = new ArrayList<>();
		for (OpSet set : _reservoirOp.getOperationSets())
		{
			for (StorageZone zone : set.getZoneVector())
			{
				for (Object o : zone.getZoneObjects())
				{
					ConditionalBlock block = o instanceof ConditionalBlockRef ? ((ConditionalBlockRef) o).getConditionalBlock() : null;
					if (block != null && !blocks.contains(block))
					{
						blocks.add(block);
					}
				}
			}
		}
		return blocks;
	}

	private List<String> ifBlockNames()
	{
		List<String> names = new ArrayList<>();
		for (ConditionalBlock block : ifBlocks())
		{
			names.add(block.getName());
		}
		return names;
	}

	/** A new IF block, with one IF branch, at the lowest priority of the zone selected. */
	void newIfBlock()
	{
		StorageZone zone = zoneOf(getSelectedNode());
		if (zone == null)
		{
			RMAIO.postError(this, "Select the zone the IF block is for.");
			return;
		}
		// The name must differ from every IF block's in the reservoir, not only those in this
		// zone.
		String name = askName("New IF Block", "", ifBlockNames());
		if (name != null)
		{
			// The returned reference is selected in the rebuilt tree.
			rebuildTree(zone.addConditionalBlock(new ConditionalBlockRef(newIfBlock(name))));
			setModified(true);
		}
	}

	/** Uses in the zone selected an IF block of another zone or operation set. */
	void useExistingIfBlock()
	{
		StorageZone zone = zoneOf(getSelectedNode());
		List<ConditionalBlock> blocks = ifBlocks();
		// Blocks this zone already uses are taken out of the choice.
		for (Object o : zone == null ? new ArrayList<>() : zone.getZoneObjects())
		{
			if (o instanceof ConditionalBlockRef)
			{
				blocks.remove(((ConditionalBlockRef) o).getConditionalBlock());
			}
		}
		if (zone == null || blocks.isEmpty())
		{
			RMAIO.postError(this, zone == null ? "Select the zone the IF block is for." : "No other IF block to use.");
			return;
		}
		// Options show through each block's toString; the first is preselected, and null means
		// cancel.
		Object chosen = JOptionPane.showInputDialog(this, "IF Block:", "Use Existing IF Block",
			JOptionPane.QUESTION_MESSAGE, null, blocks.toArray(), blocks.get(0));
		if (chosen != null)
		{
			// The new reference shares the block, so its branches and rules are the same in both
			// places.
			rebuildTree(zone.addConditionalBlock(new ConditionalBlockRef((ConditionalBlock) chosen)));
			setModified(true);
		}
	}

	/** The IF block node selected or holding the node selected, or null. */
	private ConditionalBlockTreeNode selectedBlockNode()
	{
		// Climbs from the selection so a branch, or a rule inside one, finds its IF block.
		for (DefaultMutableTreeNode n = getSelectedNode(); n != null; n = (DefaultMutableTreeNode) n.getParent())
		{
			if (n instanceof ConditionalBlockTreeNode)
			{
				return (ConditionalBlockTreeNode) n;
			}
		}
		return null;
	}

	void renameIfBlock()
	{
		ConditionalBlockTreeNode node = selectedBlockNode();
		if (node == null)
		{
			return;
		}
		List<String> names = ifBlockNames();
		// The block's own name is not counted as taken, so keeping it is allowed.
		names.remove(node.getConditionalBlock().getName());
		String name = askName("Rename IF Block", node.getConditionalBlock().getName(), names);
		if (name != null)
		{
			// The block is shared, so the name changes in every zone and set using it.
			node.getConditionalBlock().setName(name);
			rebuildTree(node.getUserObject());
			setModified(true);
		}
	}

	/** Adds an ELSE IF (before an ELSE) or the ELSE branch to the IF block selected. */
	void appendBranch(int type)
	{
		ConditionalBlockTreeNode node = selectedBlockNode();
		RssConditional branch = node == null ? null : appendBranch(node.getConditionalBlock(), type);
		// Nothing happens when no IF block is selected or it already has its ELSE.
		if (branch != null)
		{
			rebuildTree(branch);
			setModified(true);
		}
	}

	/** Disables or enables the IF block selected, in its zone or in every zone of the set. */
	void setIfBlockDisabled(boolean disabled, boolean allZones)
	{
		DefaultMutableTreeNode node = getSelectedNode();
		// Needs an IF block reference node; other nodes, branches included, are ignored.
		if (!(node instanceof ConditionalRefTreeNode))
		{
			return;
		}
		ConditionalBlockRef ref = (ConditionalBlockRef) node.getUserObject();
		ref.setDisabled(disabled);
		if (allZones)
		{
			// "All zones" means the zones of the set shown; references to the same block, by
			// identity, in other sets keep their flags.
			for (StorageZone zone : _opSet.getZoneVector())
			{
				for (Object o : zone.getZoneObjects())
				{
					if (o instanceof ConditionalBlockRef && ((ConditionalBlockRef) o).getConditionalBlock() == ref.getConditionalBlock())
					{
						((ConditionalBlockRef) o).setDisabled(disabled);
					}
				}
			}
		}
		jZoneTree.repaint();
		setModified(true);
	}

	// ------------------------------------------------------------------ drag and drop

	/**
	 * Puts the dragged rule or IF block node at the index of the zone or IF branch node: in its own
	 * place a priority move, elsewhere a further use of the same rule or IF block. Returns why the
	 * drop is refused, or null.
	 */
	String dropNode(DefaultMutableTreeNode dragged, DefaultMutableTreeNode target, int index)
	{
		Object object = dragged.getUserObject();
		Object into = target.getUserObject();
		// Null when the dragged node has no parent.
		Object from = dragged.getParent() == null ? null : ((DefaultMutableTreeNode) dragged.getParent()).getUserObject();
		if (!(into instanceof StorageZone || into instanceof RssConditional))
		{
			return "Rules and IF blocks can only be dropped in a zone or an IF branch.";
		}
		if (object instanceof ConditionalBlockRef && !(into instanceof StorageZone))
		{
			return "An IF block can only be dropped in a zone.";
		}
		// A zone's live list is used, so changes to it reorder the zone directly; a branch's list
		// is a copy used only to find places, and the branch is reordered through its own methods.
		List<Object> list = into instanceof StorageZone ? ((StorageZone) into).getZoneObjects()
			: new ArrayList<>(((RssConditional) into).getRuleRefs());
		Object placed = object;
		// Containers are compared by identity: the same container means a reorder, another one
		// means a further reference, and the dragged original stays where it was.
		if (into != from)
		{
			if (object instanceof OpRuleRef)
			{
				OpRule rule = ((OpRuleRef) object).getRule();
				// A rule may appear only once in a given zone or branch.
				if (rulesOf(into).contains(rule))
				{
					return "Rule " + rule.getName() + " is already used in " + into + ".";
				}
				placed = addRule(into, rule);
			}
			else
			{
				ConditionalBlock block = ((ConditionalBlockRef) object).getConditionalBlock();
				for (Object o : list)
				{
					if (o instanceof ConditionalBlockRef && ((ConditionalBlockRef) o).getConditionalBlock() == block)
					{
						return "IF block " + block.getName() + " is already used in " + into + ".";
					}
				}
				// An IF block may appear only once in a zone, compared by block identity.
				placed = ((StorageZone) into).addConditionalBlock(new ConditionalBlockRef(block));
			}
			// A zone's list is live and already holds the new reference; a branch's copy must be
			// taken again to include it.
			list = into instanceof StorageZone ? list : new ArrayList<>(((RssConditional) into).getRuleRefs());
		}
		int at = list.indexOf(placed);
		// A drop on the container itself (index -1) goes last. Otherwise removing the entry first
		// shifts later ones down, so an index past it drops by one: in [A, B, C, D] moving A (at
		// 0) to index 3 gives 2, and removing then inserting yields [B, C, A, D]. Min keeps it
		// within the list.
		int to = index < 0 ? list.size() - 1 : Math.min(at < index ? index - 1 : index, list.size() - 1);
		if (into instanceof StorageZone)
		{
			list.remove(at);
			list.add(to, placed);
		}
		else
		{
			RssConditional branch = (RssConditional) into;
			// A branch is reordered by moving the reference to the top and then down one step at a
			// time, 'to' times.
			branch.moveToTopPriority(placed);
			for (int i = 0; i < to; i++)
			{
				branch.decreaseConditionalObjectPriority(placed);
			}
		}
		// Saved before the rebuild replaces the tree, so the editor shown keeps its edits.
		saveCurrentEditor();
		rebuildTree(placed);
		setModified(true);
		return null;
	}

	/** The zone tree: rule and IF block nodes may be dragged onto zones and IF branches. */
	final class DnDTree extends JTree
	{
		DnDTree()
		{
			setDragEnabled(true);
			// Allows drops both onto a node and between nodes.
			setDropMode(DropMode.ON_OR_INSERT);
			setTransferHandler(new TransferHandler()
			{
				@Override
				public int getSourceActions(JComponent c)
				{
					return COPY_OR_MOVE;
				}

				@Override
				protected Transferable createTransferable(JComponent c)
				{
					// The drag source is the node selected; only rule references and IF block
					// references can be dragged, and any other node gives no transferable, so no
					// drag starts.
					DefaultMutableTreeNode node = getSelectedNode();
					return node != null && (node.getUserObject() instanceof OpRuleRef || node instanceof ConditionalRefTreeNode)
						? new NodeInfo(node) : null;
				}

				@Override
				public boolean canImport(TransferSupport support)
				{
					// Any drop that carries a node and lands on a tree path is accepted here;
					// dropNode decides whether it is allowed.
					return support.isDataFlavorSupported(NodeInfo.dataFlavor)
						&& ((JTree.DropLocation) support.getDropLocation()).getPath() != null;
				}

				@Override
				public boolean importData(TransferSupport support)
				{
					if (!canImport(support))
					{
						return false;
					}
					try
					{
						NodeInfo info = (NodeInfo) support.getTransferable().getTransferData(NodeInfo.dataFlavor);
						JTree.DropLocation location = (JTree.DropLocation) support.getDropLocation();
						DefaultMutableTreeNode target = (DefaultMutableTreeNode) location.getPath().getLastPathComponent();
						int index = location.getChildIndex();
						// A drop onto a rule or IF block node, not between nodes, is turned into a
						// drop at that node's index in its parent, placing the dragged node where
						// the target was.
						if (index < 0 && !(target.getUserObject() instanceof StorageZone || target.getUserObject() instanceof RssConditional)
							&& target.getParent() != null)
						{
							index = target.getParent().getIndex(target);
							target = (DefaultMutableTreeNode) target.getParent();
						}
						String refused = dropNode((DefaultMutableTreeNode) info.getDraggable(), target, index);
						if (refused != null)
						{
							// The refusal message is shown later, after the drop has finished,
							// rather than from inside the drop handler.
							SwingUtilities.invokeLater(new DropErrorDialogRunnable(DnDTree.this, refused));
						}
						return refused == null;
					}
					catch (Exception e)
					{
						return false;
					}
				}
			});
		}
	}
}
