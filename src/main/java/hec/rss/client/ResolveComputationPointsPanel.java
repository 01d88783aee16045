/*
 * Chooses which locations (nodes) of a network are computation points: a choice of configuration
 * (every node, the nodes where water leaves a top-level element, the junctions' nodes, or a
 * custom choice) and the nodes with a check box each. Picking a configuration
 * (ComputationPointsItemListener) checks the nodes it takes in; checking nodes by hand is the
 * custom configuration.
 */
package hec.rss.client;

import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import rma.swing.RmaJTable;

public class ResolveComputationPointsPanel extends JPanel
{
	static final String ALL_NODES = "All Nodes";
	static final String ELEMENT_OUTFLOWS = "Element Outflows";
	static final String JUNCTIONS = "Junctions";
	static final String CUSTOM = "Custom";

	final JComboBox<String> _configurationCombo = new JComboBox<>(new String[] {ALL_NODES, ELEMENT_OUTFLOWS,
			JUNCTIONS, CUSTOM});
	/** Column 0 whether the node is a computation point, column 1 the node. */
	final RmaJTable _nodeTable = new RmaJTable(this, new String[] {"Computation Point", "Location"});
	private final RssSystem _network;
	/** Set while configurationChanged checks the nodes, so that is not taken for a custom choice. */
	private boolean _configuring;

	public ResolveComputationPointsPanel(RssSystem network)
	{
		super(new BorderLayout(5, 5));
		_network = network;
		_nodeTable.setCheckBoxCellEditor(0);
		_nodeTable.setColumnEnabled(false, 1);
		_nodeTable.setAddRemoveEnabled(false);
		for (RssNode node : network.getNodeVector())
		{
			_nodeTable.appendRow(new Vector<>(Arrays.asList(Boolean.TRUE, node)));
		}
		_nodeTable.getModel().addTableModelListener(e -> {
			if (e.getColumn() == 0 && !_configuring)
			{
				_configurationCombo.setSelectedItem(CUSTOM);
			}
		});
		_configurationCombo.addItemListener(new ComputationPointsItemListener(this));
		add(_configurationCombo, BorderLayout.NORTH);
		add(_nodeTable.getScrollPane(), BorderLayout.CENTER);
	}

	/** Checks the nodes the chosen configuration takes in (a custom one leaves them as they are). */
	public void configurationChanged()
	{
		Object configuration = _configurationCombo.getSelectedItem();
		if (CUSTOM.equals(configuration))
		{
			return;
		}
		List<RssNode> points = new ArrayList<>();
		for (Element element : _network.getElementVector())
		{
			if (ELEMENT_OUTFLOWS.equals(configuration))
			{
				for (RssNode node : element.getDownstreamNodes(null))
				{
					if (!points.contains(node))
					{
						points.add(node);
					}
				}
			}
			else if (JUNCTIONS.equals(configuration) && element instanceof JunctionElement)
			{
				points.addAll(element.getNodeVector());
			}
		}
		_configuring = true;
		try
		{
			for (int i = 0; i < _nodeTable.getRowCount(); i++)
			{
				_nodeTable.setValueAt(ALL_NODES.equals(configuration) || points.contains(_nodeTable.getValueAt(i, 1)), i, 0);
			}
		}
		finally
		{
			_configuring = false;
		}
	}

	/** The nodes checked as computation points. */
	public List<RssNode> getComputationPoints()
	{
		_nodeTable.commitEdit(true);
		List<RssNode> points = new ArrayList<>();
		for (int i = 0; i < _nodeTable.getRowCount(); i++)
		{
			if (Boolean.TRUE.equals(_nodeTable.getValueAt(i, 0)))
			{
				points.add((RssNode) _nodeTable.getValueAt(i, 1));
			}
		}
		return points;
	}
}
