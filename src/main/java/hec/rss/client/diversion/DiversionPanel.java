/*
 * The diversion operations editor: the operation sets of a diversion, the chosen set shown as a
 * tree of its zones, their rules and IF blocks, the blocks' branches (IF, ELSE IF, ELSE) and their
 * rules, beside the editor of the node selected (a zone, a diversion rule, an IF block's name, a
 * branch's conditions). The tree's popups (RuleTreeMouseHandler) add, order, rename, remove, copy
 * and paste its entries. Opened from the network mode for a diversion of the open network, in a
 * dialog; edits go into the diversion's operations and mark the network changed.
 */
package hec.rss.client.diversion;

import hec.gui.NameDescriptionPanel;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.client.ConditionalBlockTreeNode;
import hec.rss.client.ConditionalPanel;
import hec.rss.client.ConditionalTreeNode;
import hec.rss.client.DiversionRulePanel;
import hec.rss.client.ExistingRuleDlg;
import hec.rss.client.JOperationsPanel;
import hec.rss.client.JStorageZonePanel;
import hec.rss.client.TreeNodeFactory;
import hec.rss.model.ConditionalBlockRef;
import hec.rss.model.DiversionElement;
import hec.rss.model.DiversionOp;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OpSet;
import hec.rss.model.RssConditional;
import hec.rss.model.RssSystem;
import hec.rss.model.StorageZone;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import rma.swing.RmaJComboBox;
import rma.util.RMAIO;

/**
 * Edits a diversion's operations through a tree of the chosen set and one editor beside it.
 * selectionChanged derives the current zone, rule, IF block and branch from the selected node and
 * its ancestors, and each action works on those current objects. An action changes the
 * DiversionOp's model, rebuilds the tree with fillPanel and calls setModified. Before any rebuild
 * or change of selection, saveEditor writes the shown editor's edits into the model so they are
 * not lost when the editor is replaced. After every rebuild nothing is selected, so the current
 * objects must be picked again before the next action.
 */
public class DiversionPanel extends JPanel
{
	/**
	 * All operation sets, IF blocks and rules edited here belong to these operations.
	 */
	private final DiversionOp _diversionOp;
	/**
	 * Set only by showDialog. When it is null, names are asked over the panel itself.
	 */
	private Dialog _dialog;
	final RmaJComboBox<OpSet> _opSetCombo = new RmaJComboBox<>();
	/**
	 * A placeholder root until the constructor's fillPanel sets the real model.
	 */
	final JTree _ruleTree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
	private final JPanel _editorPanel = new JPanel(new BorderLayout());
	/**
	 * Both panels are reused for every branch or block shown, while rule and zone editors are made
	 * anew on each selection.
	 */
	private final ConditionalPanel _conditionalPanel = new ConditionalPanel(this);
	private final IfBlockPanel _ifBlockPanel = new IfBlockPanel();
	/**
	 * Held in a field so removeTreeSelectionListener can detach the same instance that was added.
	 */
	private final TreeSelectionListener _selectionListener = e -> selectionChanged();
	/**
	 * The editor shown, or null. saveEditor decides what to save from its type.
	 */
	private Component _editor;
	private OpSet _currentOpSet;
	/**
	 * These current fields are recomputed by selectionChanged; each is null when the selected node
	 * and its ancestors have none of its kind.
	 */
	private StorageZone _currentZone;
	private OpRule _currentRule;
	private OpRuleRef _currentRuleRef;
	private ConditionalBlock _currentIfBlock;
	private Conditional _currentConditional;

	/** The name and description of the IF block selected. */
	public static final class IfBlockPanel extends NameDescriptionPanel
	{
		IfBlockPanel()
		{
			// The name cannot be changed here; saveEditor writes back only the description.
			getNameField().setEditable(false);
		}

		public void fillNameDescription(String name, String description)
		{
			setName(name);
			setDescription(description);
		}
	}

	public DiversionPanel(DiversionOp op)
	{
		super(new BorderLayout(5, 5));
		_diversionOp = op;
		JPanel top = new JPanel();
		top.add(new JLabel("Operation Set:"));
		top.add(_opSetCombo);
		JButton newSet = new JButton("New Operation Set...");
		newSet.addActionListener(e -> newOpSet());
		JButton newZone = new JButton("New Zone...");
		newZone.addActionListener(e -> newZone());
		top.add(newSet);
		top.add(newZone);
		// a zone's node has no popup: its rules and IF blocks are added here
		RuleTreeMouseHandler handler = new RuleTreeMouseHandler(this);
		JButton newRule = new JButton("New Rule...");
		newRule.addActionListener(e -> handler.createRule());
		JButton newBlock = new JButton("New IF Block...");
		newBlock.addActionListener(e -> addIfCondition());
		top.add(newRule);
		top.add(newBlock);
		add(top, BorderLayout.NORTH);
		// Single selection lets selectionChanged read one path.
		_ruleTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_ruleTree), _editorPanel);
		split.setDividerLocation(250);
		add(split, BorderLayout.CENTER);
		addTreeSelectionListener();
		for (OpSet set : op.getOperationSets())
		{
			_opSetCombo.addItem(set);
		}
		// Added only after the sets are in the combo, and it refills only when the choice differs
		// from _currentOpSet, so fillPanel's own setSelectedItem does not start a second refill.
		_opSetCombo.addActionListener(e -> {
			if (_opSetCombo.getSelectedItem() != _currentOpSet)
			{
				fillPanel((OpSet) _opSetCombo.getSelectedItem());
			}
		});
		// With no active set, the tree shows only the No Operation Set root.
		fillPanel(op.getActiveOpSet());
	}

	/**
	 * Opens the editor, in a dialog over the frame, on the operations of a diversion of the network
	 * the user chooses; null when the network has no diversion or the user cancels.
	 */
	public static DiversionPanel showDialog(Frame owner, RssSystem system)
	{
		// A null system counts as a network without diversions.
		List<?> diversions = system == null ? new ArrayList<>() : system.getElementVectorByClass(DiversionElement.class);
		if (diversions.isEmpty())
		{
			RMAIO.postError(owner, "The network has no diversion.");
			return null;
		}
		// A single diversion is taken without asking; the input dialog returns null when
		// cancelled.
		Object chosen = diversions.size() == 1 ? diversions.get(0) : JOptionPane.showInputDialog(owner, "Diversion:",
			"Diversion Operations", JOptionPane.QUESTION_MESSAGE, null, diversions.toArray(), diversions.get(0));
		if (chosen == null)
		{
			return null;
		}
		DiversionElement diversion = (DiversionElement) chosen;
		DiversionPanel panel = new DiversionPanel((DiversionOp) diversion.getElementOp(true));
		// The dialog is not modal, so showDialog returns the panel while the dialog stays open.
		JDialog dialog = new JDialog(owner, "Diversion Operations - " + diversion.getName(), false);
		panel._dialog = dialog;
		dialog.setContentPane(panel);
		dialog.addWindowListener(new java.awt.event.WindowAdapter()
		{
			@Override
			public void windowClosing(java.awt.event.WindowEvent e)
			{
				// Closing the window saves the edits of the editor still shown.
				panel.saveEditor();
			}
		});
		dialog.setSize(900, 600);
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return panel;
	}

	public JTree getRuleTree()
	{
		return _ruleTree;
	}

	public Dialog getParentDialog()
	{
		return _dialog;
	}

	public DiversionOp getDiversionOp()
	{
		return _diversionOp;
	}

	/** Marks the operations, and the network, changed; shows the rules added to a branch. */
	public void setModified(boolean modified)
	{
		// Passing false does nothing; this method never clears a modified flag.
		if (!modified)
		{
			return;
		}
		// Without an element or system, only the tree refresh below happens.
		RssSystem system = _diversionOp.getOperationsElement() == null ? null : _diversionOp.getOperationsElement().getSystem();
		if (system != null)
		{
			system.setModified(true);
		}
		DefaultTreeModel model = (DefaultTreeModel) _ruleTree.getModel();
		for (Enumeration<?> e = ((DefaultMutableTreeNode) model.getRoot()).preorderEnumeration(); e.hasMoreElements();)
		{
			Object node = e.nextElement();
			// A branch node is rebuilt when its child count differs from its branch's rule
			// references. For example, a node with 2 children whose branch now holds 3 rules is
			// updated and the tree expanded again.
			if (node instanceof ConditionalTreeNode && ((DefaultMutableTreeNode) node).getUserObject() instanceof RssConditional
				&& ((ConditionalTreeNode) node).getChildCount() != ((RssConditional) ((ConditionalTreeNode) node).getUserObject()).getRuleRefs().size())
			{
				((ConditionalTreeNode) node).update();
				model.nodeStructureChanged((ConditionalTreeNode) node);
				expandAllTreeNodes();
			}
		}
	}

	// ------------------------------------------------------------------ tree

	/** Shows the set as the tree (none for null). */
	public void fillPanel(OpSet set)
	{
		// Saved first, because the tree and editor are about to be replaced.
		saveEditor();
		_currentOpSet = set;
		// Keeps the combo in step; its listener ignores this since set is now _currentOpSet.
		_opSetCombo.setSelectedItem(set);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(set == null ? "No Operation Set" : set);
		if (set != null)
		{
			// Zones appear in the order of the set's sorted zone list.
			for (Object z : set.getSortedZoneVector())
			{
				root.add(zoneNode((StorageZone) z));
			}
		}
		// Detached while the model is replaced, so the selection change of the new model does not
		// run selectionChanged mid-rebuild. The single call after reattaching then sees no
		// selection, resets the current objects and clears the editor.
		removeTreeSelectionListener();
		// With asksAllowsChildren on, rule nodes made with allowsChildren false show as leaves,
		// while an empty zone still shows as a folder.
		_ruleTree.setModel(new DefaultTreeModel(root, true));
		expandAllTreeNodes();
		addTreeSelectionListener();
		selectionChanged();
	}

	private DefaultMutableTreeNode zoneNode(StorageZone zone)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(zone);
		for (Object o : zone.getZoneObjects())
		{
			// Rule references become leaves; every other zone object gets its node from
			// TreeNodeFactory.
			node.add(o instanceof OpRuleRef ? new DefaultMutableTreeNode(o, false)
				: (DefaultMutableTreeNode) TreeNodeFactory.getInstance().createNode(_ruleTree, o));
		}
		return node;
	}

	/** Rebuilds the node of the zone after a rule was added to it. */
	public void ruleChangedUpdateParent(DefaultTreeModel model, DefaultMutableTreeNode root, Object parent, OpRuleRef ref)
	{
		for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			// Matches the zone by identity; a parent that is not a zone changes nothing.
			if (node.getUserObject() == parent && parent instanceof StorageZone)
			{
				node.removeAllChildren();
				DefaultMutableTreeNode rebuilt = zoneNode((StorageZone) parent);
				// Each add takes the first child out of the rebuilt node, so the loop ends when
				// all children have moved.
				while (rebuilt.getChildCount() > 0)
				{
					node.add((DefaultMutableTreeNode) rebuilt.getChildAt(0));
				}
				model.nodeStructureChanged(node);
				// Only the first node holding the zone is rebuilt.
				return;
			}
		}
	}

	public void expandAllTreeNodes()
	{
		// getRowCount grows as rows expand, so nodes revealed during the loop are expanded too.
		for (int row = 0; row < _ruleTree.getRowCount(); row++)
		{
			_ruleTree.expandRow(row);
		}
	}

	public void addTreeSelectionListener()
	{
		_ruleTree.addTreeSelectionListener(_selectionListener);
	}

	public void removeTreeSelectionListener()
	{
		_ruleTree.removeTreeSelectionListener(_selectionListener);
	}

	/** The zone of the node or of its nearest zone ancestor, or null. */
	public StorageZone getZoneForNode(DefaultMutableTreeNode node)
	{
		return JOperationsPanel.zoneOf(node);
	}

	/** Takes the node selected as the current zone, rule, IF block and branch, and shows its editor. */
	private void selectionChanged()
	{
		// Saved before the current objects change, since saveEditor's IF block case reads
		// _currentIfBlock.
		saveEditor();
		TreePath path = _ruleTree.getSelectionPath();
		DefaultMutableTreeNode node = path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
		Object object = node == null ? null : node.getUserObject();
		_currentZone = getZoneForNode(node);
		_currentRuleRef = object instanceof OpRuleRef ? (OpRuleRef) object : null;
		_currentRule = _currentRuleRef == null ? null : _currentRuleRef.getRule();
		_currentConditional = null;
		_currentIfBlock = null;
		// Walks from the node up to the root and keeps the nearest branch and the nearest block.
		// For example, a rule under the ELSE branch of block B gives that ELSE as the branch and B
		// as the block.
		for (DefaultMutableTreeNode n = node; n != null; n = (DefaultMutableTreeNode) n.getParent())
		{
			if (_currentConditional == null && n.getUserObject() instanceof Conditional)
			{
				_currentConditional = (Conditional) n.getUserObject();
			}
			if (_currentIfBlock == null && n instanceof ConditionalBlockTreeNode)
			{
				_currentIfBlock = ((ConditionalBlockTreeNode) n).getConditionalBlock();
			}
		}
		_editorPanel.removeAll();
		_editor = null;
		// Tried in this order: rule, branch, IF block, zone; any other node, such as the root,
		// shows no editor.
		if (_currentRuleRef != null)
		{
			DiversionRulePanel panel = new DiversionRulePanel(this);
			panel.fillPanel(_currentRuleRef);
			_editor = panel;
		}
		else if (object instanceof RssConditional)
		{
			_conditionalPanel.setConditional((RssConditional) object);
			_editor = _conditionalPanel;
		}
		else if (node instanceof ConditionalBlockTreeNode)
		{
			// _currentIfBlock is set here, because the walk above began at this same block node.
			_ifBlockPanel.fillNameDescription(_currentIfBlock.getName(), _currentIfBlock.getDescription());
			_editor = _ifBlockPanel;
		}
		else if (object instanceof StorageZone)
		{
			JStorageZonePanel panel = new JStorageZonePanel();
			panel.fillPanel((StorageZone) object);
			_editor = panel;
		}
		if (_editor != null)
		{
			_editorPanel.add(_editor, BorderLayout.CENTER);
		}
		_editorPanel.revalidate();
		_editorPanel.repaint();
	}

	/** Saves the editor shown into the operations. */
	void saveEditor()
	{
		if (_editor instanceof DiversionRulePanel)
		{
			DiversionRulePanel panel = (DiversionRulePanel) _editor;
			// Read before savePanel. The panel is always saved, but the network is marked changed
			// only when the panel reported changes.
			boolean modified = panel.isModified();
			panel.savePanel();
			if (modified)
			{
				setModified(true);
			}
		}
		else if (_editor instanceof JStorageZonePanel && ((JStorageZonePanel) _editor).isModified())
		{
			((JStorageZonePanel) _editor).savePanel();
			setModified(true);
		}
		else if (_editor == _conditionalPanel)
		{
			// The branch editor is saved without marking anything modified here.
			_conditionalPanel.savePanel();
		}
		else if (_editor == _ifBlockPanel && _currentIfBlock != null
			&& !_ifBlockPanel.getDescription().equals(java.util.Objects.toString(_currentIfBlock.getDescription(), "")))
		{
			_currentIfBlock.setDescription(_ifBlockPanel.getDescription());
			setModified(true);
		}
	}

	// ------------------------------------------------------------------ current objects

	public OpSet getCurrentOpSet()
	{
		return _currentOpSet;
	}

	public StorageZone getCurrentZone()
	{
		return _currentZone;
	}

	public OpRule getCurrentRule()
	{
		return _currentRule;
	}

	public void setCurrentRule(OpRule rule)
	{
		_currentRule = rule;
	}

	public OpRuleRef getCurrentRuleRef()
	{
		return _currentRuleRef;
	}

	public void setCurrentRuleRef(OpRuleRef ref)
	{
		_currentRuleRef = ref;
	}

	public ConditionalBlock getCurrentIfBlock()
	{
		return _currentIfBlock;
	}

	public Conditional getCurrentConditional()
	{
		return _currentConditional;
	}

	public void setCurrentConditional(Conditional conditional)
	{
		_currentConditional = conditional;
	}

	public ConditionalPanel getConditionalPanel()
	{
		return _conditionalPanel;
	}

	public IfBlockPanel getIfBlockPanel()
	{
		return _ifBlockPanel;
	}

	/** The rules of the diversion, whose names must differ. */
	public List getLocalAndDownstreamRules()
	{
		// A new list of the diversion controller's rules.
		return new ArrayList<>(_diversionOp.getController().getRules());
	}

	// ------------------------------------------------------------------ actions

	private String askName(String title, String name, List<String> existing)
	{
		// Name prompts sit over the dialog when there is one.
		return JOperationsPanel.askName(_dialog == null ? this : _dialog, title, name, existing);
	}

	private void newOpSet()
	{
		// The existing set names go to askName as the names already in use.
		List<String> names = new ArrayList<>();
		for (OpSet set : _diversionOp.getOperationSets())
		{
			names.add(set.getName());
		}
		String name = askName("New Operation Set", "", names);
		if (name != null)
		{
			OpSet set = new OpSet(name);
			// The set is added to the operations and to the combo, then shown.
			_diversionOp.addOperationSet(set);
			_opSetCombo.addItem(set);
			fillPanel(set);
			setModified(true);
		}
	}

	private void newZone()
	{
		// A zone needs a set to belong to.
		if (_currentOpSet == null)
		{
			RMAIO.postError(this, "Create an operation set first.");
			return;
		}
		List<String> names = new ArrayList<>();
		for (StorageZone zone : _currentOpSet.getZoneVector())
		{
			names.add(zone.getName());
		}
		String name = askName("New Zone", "", names);
		if (name != null)
		{
			// fillPanel rebuilds the tree, so the new zone takes its place in sorted order.
			_currentOpSet.addZone(new StorageZone(name));
			fillPanel(_currentOpSet);
			setModified(true);
		}
	}

	/**
	 * Names of every IF block of the diversion, across all zones.
	 */
	private List<String> ifBlockNames()
	{
		List<String> names = new ArrayList<>();
		for (Object block : _diversionOp.getConditionalBlocks())
		{
			names.add(((ConditionalBlock) block).getName());
		}
		return names;
	}

	/** Adds the block to the diversion's blocks and, at the lowest priority, to the current zone. */
	@SuppressWarnings("unchecked")
	private void addBlock(ConditionalBlock block)
	{
		// The diversion keeps each block once, while every zone using it holds its own ref. One
		// block can thus serve several zones.
		if (!_diversionOp.getConditionalBlocks().contains(block))
		{
			_diversionOp.getConditionalBlocks().add(block);
		}
		// Assumes a current zone; both callers check for one before adding a block.
		_currentZone.addConditionalBlock(new ConditionalBlockRef(block));
		fillPanel(_currentOpSet);
		setModified(true);
	}

	/** A new IF block, with an IF branch, in the current zone. */
	public void addIfCondition()
	{
		// Right after any rebuild no zone is current until a node is selected again.
		if (_currentZone == null)
		{
			RMAIO.postError(this, "Select the zone the IF block is for.");
			return;
		}
		String name = askName("New IF Block", "", ifBlockNames());
		if (name != null)
		{
			addBlock(JOperationsPanel.newIfBlock(name));
		}
	}

	private void appendBranch(int type)
	{
		// Nothing is refilled when there is no current block or appendBranch returns null.
		if (_currentIfBlock != null && JOperationsPanel.appendBranch(_currentIfBlock, type) != null)
		{
			fillPanel(_currentOpSet);
			setModified(true);
		}
	}

	public void addElseIfCondition()
	{
		appendBranch(Conditional.ELSE_IF);
	}

	public void addElseCondition()
	{
		appendBranch(Conditional.ELSE);
	}

	/** Adds a rule of the diversion to the current branch, or else to the current zone. */
	public void useExistingRuleAction()
	{
		// A selected branch takes the rule before its zone does; only an RssConditional counts as
		// a branch.
		Object target = _currentConditional instanceof RssConditional ? _currentConditional : _currentZone;
		if (target == null)
		{
			RMAIO.postError(this, "Select the zone or IF branch the rule is for.");
			return;
		}
		ExistingRuleDlg dialog = new ExistingRuleDlg(_dialog, _diversionOp, JOperationsPanel.rulesOf(target));
		dialog.setVisible(true);
		// Null when the dialog closes without a choice.
		OpRule rule = dialog.getSelectedRule();
		if (rule != null)
		{
			JOperationsPanel.addRule(target, rule);
			fillPanel(_currentOpSet);
			setModified(true);
		}
	}

	/** Uses in the current zone an IF block of the diversion the zone does not use yet. */
	public void useExistingConditionalAction()
	{
		if (_currentZone == null)
		{
			return;
		}
		// Offers the diversion's blocks minus those the zone already refers to. For example,
		// blocks A, B and C with the zone using A offer B and C.
		List<Object> blocks = new ArrayList<>(_diversionOp.getConditionalBlocks());
		for (Object o : _currentZone.getZoneObjects())
		{
			if (o instanceof ConditionalBlockRef)
			{
				blocks.remove(((ConditionalBlockRef) o).getConditionalBlock());
			}
		}
		if (blocks.isEmpty())
		{
			RMAIO.postError(this, "No other IF block to use.");
			return;
		}
		Object chosen = JOptionPane.showInputDialog(this, "IF Block:", "Use Existing IF Block", JOptionPane.QUESTION_MESSAGE,
			null, blocks.toArray(), blocks.get(0));
		if (chosen != null)
		{
			addBlock((ConditionalBlock) chosen);
		}
	}

	/** Removes the current IF block from the current zone. */
	public void removeConditionalAction()
	{
		// The confirmation is asked only when a zone and a block are current.
		if (_currentZone == null || _currentIfBlock == null || JOptionPane.showConfirmDialog(this, "Remove IF block "
			+ _currentIfBlock.getName() + " from " + _currentZone + "?", "Remove IF Block", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			return;
		}
		// Iterates a copy because the zone's list is changed in the loop. Every ref to the block
		// in this zone goes, but the block stays in the diversion's list.
		for (Object o : new ArrayList<>(_currentZone.getZoneObjects()))
		{
			if (o instanceof ConditionalBlockRef && ((ConditionalBlockRef) o).getConditionalBlock() == _currentIfBlock)
			{
				_currentZone.getZoneObjects().remove(o);
			}
		}
		fillPanel(_currentOpSet);
		setModified(true);
	}

	/** Adds to the current zone a copy of the current IF block, under a new name, using the same rules. */
	public void duplicateConditionalAction()
	{
		ConditionalBlock block = _currentIfBlock;
		if (block == null || _currentZone == null)
		{
			return;
		}
		String name = askName("Duplicate IF Block", "Copy of " + block.getName(), ifBlockNames());
		if (name == null)
		{
			return;
		}
		ConditionalBlock copy = new ConditionalBlock();
		copy.setName(name);
		copy.setDescription(block.getDescription());
		for (Conditional c : block.getConditionals())
		{
			// Each branch keeps its type; only RssConditional branches also get their conditions
			// and rules copied.
			RssConditional branch = new RssConditional(c.getConditionalType());
			if (c instanceof RssConditional)
			{
				ConditionalPanel.copyConditions((RssConditional) c, branch);
				for (OpRuleRef ref : ((RssConditional) c).getRuleRefs())
				{
					// The copy's branches refer to the same rule objects as the original's, not to
					// copies of them.
					branch.addRule(ref.getRule());
				}
			}
			copy.addConditional(branch);
		}
		// addBlock registers the copy with the diversion and adds it last to the current zone.
		addBlock(copy);
	}
}
