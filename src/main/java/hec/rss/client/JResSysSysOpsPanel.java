/*
 * The operations of one reservoir system: a tree of its system operation sets and, in each, its
 * system storage zones from the top down (ranked by the members' storage at the top of each
 * zone's upper bounds, as the compute ranks them) with each zone's system rules, beside the editor
 * of the zone or rule selected (a flow limit rule's: the only system rule OpRuleFactory makes).
 * The buttons add and remove operation sets, zones and rules.
 */
package hec.rss.client;

import hec.rss.model.OpRuleFactory;
import hec.rss.model.OpRuleRef;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirSysOp;
import hec.rss.model.ResSystemOpSet;
import hec.rss.model.StorageZone;
import hec.rss.model.SystemOpRule;
import hec.rss.model.SystemStorageZone;
import hec.rss.model.ZoneBounds;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class JResSysSysOpsPanel extends JPanel
{
	final JTree _tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
	private final JPanel _editorPanel = new JPanel(new BorderLayout());
	private JResSysStorageZonePanel _zonePanel;
	/** the editor of the rule selected, or null */
	RulePanel _rulePanel;
	private ReservoirSysOp _sysOp;
	/** set while the tree is rebuilt around the zone shown, whose editor stays */
	private boolean _resorting;

	public JResSysSysOpsPanel()
	{
		super(new BorderLayout(5, 5));
		JPanel buttons = new JPanel();
		addButton(buttons, "New Operation Set...", this::newOpSet);
		addButton(buttons, "New Zone...", this::newZone);
		addButton(buttons, "New Rule...", this::newRule);
		addButton(buttons, "Rename...", this::rename);
		addButton(buttons, "Delete", this::delete);
		add(buttons, BorderLayout.NORTH);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_tree), _editorPanel);
		split.setDividerLocation(220);
		add(split, BorderLayout.CENTER);
		_tree.addTreeSelectionListener(e -> showEditor());
	}

	private static void addButton(JPanel panel, String text, Runnable action)
	{
		JButton button = new JButton(text);
		button.addActionListener(e -> action.run());
		panel.add(button);
	}

	/** Shows the system operations (null for none). */
	public void setReservoirSysOp(ReservoirSysOp sysOp)
	{
		savePanel();
		_sysOp = sysOp;
		_zonePanel = null;
		_rulePanel = null;
		resortTreeNodes();
		showEditor();
	}

	/** Saves the zone or rule shown. */
	public void savePanel()
	{
		if (_zonePanel != null || _rulePanel != null)
		{
			if (_zonePanel != null)
			{
				_zonePanel.savePanel();
			}
			else
			{
				_rulePanel.savePanel();
			}
			if (_sysOp != null)
			{
				_sysOp.setModified(true);
			}
		}
	}

	/** The system storage at the top of the zone's upper bounds, by which zones are ranked. */
	private double topStorage(SystemStorageZone zone)
	{
		double total = 0;
		for (ReservoirElement res : _sysOp.getReservoirList())
		{
			ZoneBounds bounds = zone.getStorageZoneBounds(res.getIndex());
			StorageZone upper = bounds == null ? null : bounds.getUpperBound();
			if (upper != null && res.getStorageFunction() != null)
			{
				total += res.getStorageFunction().elevationToStorage(upper.getFirstElevation());
			}
		}
		return total;
	}

	/** Rebuilds the tree: the operation sets, each with its zones from the top down. */
	void resortTreeNodes()
	{
		Object selected = selectedObject();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(_sysOp == null ? "No Reservoir System" : _sysOp);
		if (_sysOp != null)
		{
			for (Object o : _sysOp.getSystemOpSets())
			{
				ResSystemOpSet set = (ResSystemOpSet) o;
				DefaultMutableTreeNode setNode = new DefaultMutableTreeNode(set);
				List<SystemStorageZone> zones = new ArrayList<>();
				for (int id : set.getStorageZoneIDs())
				{
					zones.add(set.getStorageZone(id));
				}
				zones.sort(Comparator.comparingDouble(this::topStorage).reversed());
				for (SystemStorageZone zone : zones)
				{
					DefaultMutableTreeNode zoneNode = new DefaultMutableTreeNode(zone);
					for (OpRuleRef ref : zone.getRuleRefs())
					{
						zoneNode.add(new DefaultMutableTreeNode(ref, false));
					}
					setNode.add(zoneNode);
				}
				root.add(setNode);
			}
		}
		_resorting = true;
		_tree.setModel(new DefaultTreeModel(root));
		for (int row = 0; row < _tree.getRowCount(); row++)
		{
			_tree.expandRow(row);
		}
		boolean found = false;
		for (int row = 0; row < _tree.getRowCount() && selected != null; row++)
		{
			if (((DefaultMutableTreeNode) _tree.getPathForRow(row).getLastPathComponent()).getUserObject() == selected)
			{
				_tree.setSelectionRow(row);
				found = true;
			}
		}
		_resorting = false;
		if (!found)
		{
			showEditor();
		}
	}

	private Object selectedObject()
	{
		TreePath path = _tree.getSelectionPath();
		return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	/** The operation set or zone of the type selected or holding the node selected. */
	private <T> T selected(Class<T> type)
	{
		TreePath path = _tree.getSelectionPath();
		for (int i = path == null ? -1 : path.getPathCount() - 1; i >= 0; i--)
		{
			Object o = ((DefaultMutableTreeNode) path.getPathComponent(i)).getUserObject();
			if (type.isInstance(o))
			{
				return type.cast(o);
			}
		}
		return null;
	}

	private void showEditor()
	{
		if (_resorting)
		{
			return;
		}
		Object object = selectedObject();
		savePanel();
		_editorPanel.removeAll();
		_zonePanel = null;
		_rulePanel = null;
		if (object instanceof SystemStorageZone && _sysOp != null)
		{
			_zonePanel = new JResSysStorageZonePanel(this);
			_zonePanel.fillPanel(_sysOp, (SystemStorageZone) object);
			_editorPanel.add(_zonePanel, BorderLayout.CENTER);
		}
		else if (object instanceof OpRuleRef)
		{
			_rulePanel = new JResSysFlowLimitRulePanel(this);
			_rulePanel.fillPanel((OpRuleRef) object);
			_editorPanel.add(_rulePanel, BorderLayout.CENTER);
		}
		_editorPanel.revalidate();
		_editorPanel.repaint();
	}

	/** The zone editor shown, or null. */
	JResSysStorageZonePanel getZonePanel()
	{
		return _zonePanel;
	}

	private String askName(String title, String name)
	{
		String answer = (String) JOptionPane.showInputDialog(this, "Name:", title, JOptionPane.QUESTION_MESSAGE, null, null, name);
		return answer == null || answer.trim().isEmpty() ? null : answer.trim();
	}

	void newOpSet()
	{
		String name = _sysOp == null ? null : askName("New System Operation Set", "");
		if (name != null)
		{
			_sysOp.createNewSystemOpSet(name, "");
			_sysOp.setModified(true);
			resortTreeNodes();
		}
	}

	void newZone()
	{
		ResSystemOpSet set = selected(ResSystemOpSet.class);
		String name = set == null ? null : askName("New System Zone", "");
		if (name != null)
		{
			savePanel();
			set.addStorageZone(new SystemStorageZone(name));
			_sysOp.setModified(true);
			resortTreeNodes();
		}
	}

	/** Adds a flow limit rule of the name asked for to the zone selected. */
	void newRule()
	{
		SystemStorageZone zone = selected(SystemStorageZone.class);
		String name = zone == null ? null : askName("New System Rule", "");
		if (name != null)
		{
			savePanel();
			SystemOpRule rule = OpRuleFactory.createOpRule(OpRuleFactory.FLOW_LIMIT_NAME, OpRuleFactory.FLOW_LIMIT_TYPES[0]);
			rule.setName(name);
			zone.getRuleRefs().add(new OpRuleRef(rule));
			_sysOp.setModified(true);
			resortTreeNodes();
		}
	}

	void rename()
	{
		Object object = selectedObject();
		String name = object instanceof ResSystemOpSet || object instanceof SystemStorageZone || object instanceof OpRuleRef
			? askName("Rename", object.toString()) : null;
		if (name == null)
		{
			return;
		}
		savePanel();
		if (object instanceof ResSystemOpSet)
		{
			((ResSystemOpSet) object).setName(name);
		}
		else if (object instanceof SystemStorageZone)
		{
			((SystemStorageZone) object).setName(name);
		}
		else
		{
			((OpRuleRef) object).setName(name);
		}
		_zonePanel = null;
		_rulePanel = null;
		_sysOp.setModified(true);
		resortTreeNodes();
		showEditor();
	}

	void delete()
	{
		Object object = selectedObject();
		if (!(object instanceof ResSystemOpSet || object instanceof SystemStorageZone || object instanceof OpRuleRef)
			|| JOptionPane.showConfirmDialog(this, "Delete " + object + "?", "Delete", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			return;
		}
		if (object instanceof ResSystemOpSet)
		{
			_sysOp.removeSystemOpSet((ResSystemOpSet) object);
		}
		else if (object instanceof SystemStorageZone)
		{
			selected(ResSystemOpSet.class).removeStorageZone((SystemStorageZone) object);
		}
		else
		{
			selected(SystemStorageZone.class).getRuleRefs().remove(object);
		}
		_zonePanel = null;
		_rulePanel = null;
		_sysOp.setModified(true);
		resortTreeNodes();
	}
}
