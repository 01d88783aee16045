/*
 * The physical tree of the reservoir editor: the parts of one reservoir (ReservoirTreeModel),
 * kept expanded. Its popup (a right click on a node) offers what the node can take (the kinds
 * ElementTreeNode.addChildAt knows), removing the node where its parent lets it go (accepts), and
 * renaming element nodes. Adding a water control device to a dam, an outlet group, an outlet or a
 * diverted outlet is offered only when the watershed has water quality.
 */
package hec.rss.client;

import hec.rss.model.Spillway;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ResPhysicalJTree extends JTree
{
	/** the node kinds of ElementTreeNode.addChildAt, by their menu labels */
	static final int CONTROLLED = 0;
	static final int UNCONTROLLED = 1;
	static final int GROUP = 2;
	static final int EVAPORATION = 3;
	static final int SEEPAGE = 4;
	static final int LEAKAGE = 5;
	static final int POWER_PLANT = 6;
	static final int TAILWATER = 7;
	static final int PUMP = 8;
	static final int REVERSIBLE = 9;
	static final int FOREBAY = 10;
	static final int DEVICE = 11;
	private static final String[] LABELS = {"Controlled Outlet", "Uncontrolled Outlet", "Outlet Group", "Evaporation",
		"Seepage", "Leakage", "Power Plant", "Tailwater", "Pump", "Reversible Pump", "Forebay Head Loss",
		"Water Control Device"};

	JMenuItem _damAddWQMenuItem = deviceItem();
	JMenuItem _outletGroupAddWQMenuItem = deviceItem();
	JMenuItem _outletAddWQMenuItem = deviceItem();
	JMenuItem _divertedOutletAddWQMenuItem = deviceItem();
	private final JPopupMenu _popup = new JPopupMenu();

	public ResPhysicalJTree(ReservoirTreeModel model)
	{
		super(model);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		model.addTreeModelListener(new ResPhysicalTreeModelListener(this));
		addMouseListener(new ResPhysicalMouseListener(this, this));
	}

	private JMenuItem deviceItem()
	{
		JMenuItem item = new JMenuItem("Add " + LABELS[DEVICE]);
		item.addActionListener(e -> addChild(DEVICE));
		return item;
	}

	ReservoirTreeModel getReservoirModel()
	{
		return (ReservoirTreeModel) getModel();
	}

	void expandAllTreeNodes()
	{
		for (int row = 0; row < getRowCount(); row++)
		{
			expandRow(row);
		}
	}

	boolean hasWatershedWq()
	{
		return AlternativeEditor.hasWaterQuality();
	}

	/** Adds a node of the kind to the selected node and selects it; null when it cannot be added. */
	TreePath addChild(int kind)
	{
		TreePath child = getReservoirModel().addChild(getSelectionPath(), kind);
		if (child != null)
		{
			getReservoirModel().getReservoir().rebuildControllers();
			setSelectionPath(child);
		}
		return child;
	}

	/** Removes the selected node where its parent lets it go; the parent's path, else null. */
	TreePath removeSelected()
	{
		TreePath parent = getReservoirModel().removeNode(getSelectionPath());
		if (parent != null)
		{
			getReservoirModel().getReservoir().rebuildControllers();
			setSelectionPath(parent);
		}
		return parent;
	}

	/** The kinds the node can take. */
	static int[] addableKinds(Object node)
	{
		if (node instanceof DamTreePanel)
		{
			return new int[] {CONTROLLED, UNCONTROLLED, GROUP, POWER_PLANT, PUMP, REVERSIBLE, LEAKAGE, TAILWATER,
				FOREBAY};
		}
		if (node instanceof OutletGroupTreeNode || node instanceof DivertedOutletGroupPanel)
		{
			return new int[] {CONTROLLED, UNCONTROLLED, POWER_PLANT, PUMP, REVERSIBLE, TAILWATER, FOREBAY};
		}
		if (node instanceof PoolTreeNode)
		{
			return new int[] {EVAPORATION, SEEPAGE};
		}
		if (node instanceof OutletTreeNode)
		{
			return new int[] {TAILWATER, FOREBAY};
		}
		return new int[0];
	}

	/** Whether the node can be removed: an outlet, a group or a part, not the reservoir, its pool or a dam. */
	static boolean removable(Object node)
	{
		return node instanceof OutletTreeNode || node instanceof OutletGroupTreeNode || node instanceof FunctionNodePanel
			&& !(node instanceof RoutingNode) || node instanceof TailwaterElevPanel || node instanceof WaterControlDeviceNode
			|| node instanceof ElementTreeNode && ((ElementTreeNode) node).getElement().getFunction() instanceof Spillway;
	}

	/** Shows the popup of the selected node at the mouse. */
	void displayPopup(MouseEvent evt)
	{
		TreePath path = getSelectionPath();
		Object node = path == null ? null : path.getLastPathComponent();
		_popup.removeAll();
		for (int kind : addableKinds(node))
		{
			JMenuItem item = new JMenuItem("Add " + LABELS[kind]);
			item.addActionListener(e -> addChild(kind));
			_popup.add(item);
		}
		JMenuItem device = node instanceof DamTreePanel ? _damAddWQMenuItem
			: node instanceof OutletGroupTreeNode ? _outletGroupAddWQMenuItem
			: node instanceof DivertedOutletGroupPanel ? _divertedOutletAddWQMenuItem
			: node instanceof OutletTreeNode ? _outletAddWQMenuItem : null;
		if (device != null)
		{
			_popup.add(device);
		}
		if (removable(node))
		{
			_popup.addSeparator();
			JMenuItem remove = new JMenuItem("Remove");
			remove.addActionListener(e -> removeSelected());
			_popup.add(remove);
		}
		if (node instanceof ElementTreeNode && !(node instanceof TailwaterElevPanel) || node instanceof WaterControlDeviceNode)
		{
			JMenuItem rename = new JMenuItem("Rename...");
			rename.addActionListener(e -> {
				String name = JOptionPane.showInputDialog(this, "Name:", node.toString());
				if (name != null && !name.trim().isEmpty())
				{
					rename(path, name.trim());
				}
			});
			_popup.add(rename);
		}
		if (_popup.getComponentCount() > 0)
		{
			_popup.show(this, evt.getX(), evt.getY());
		}
	}

	/** Renames the node of the path (a device through its name and description). */
	void rename(TreePath path, String name)
	{
		if (path.getLastPathComponent() instanceof WaterControlDeviceNode)
		{
			getReservoirModel().updateNodeValues(path, name, null);
		}
		else
		{
			getReservoirModel().updateNode(path, name);
		}
		repaint();
	}
}
