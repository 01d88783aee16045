/*
 * Builds a plot's plan: the available tree holds the run's elements and the series each computes
 * (variables); the selected tree holds the plot's viewports, each with its axes (at most two) and
 * their variables. Add puts the available variable on the selected axis (or the first axis of the
 * selected viewport, else of the last viewport, made when there is none); Remove takes a variable
 * off. The Viewport menu adds and removes viewports and axes and opens the viewport weights (their
 * relative heights); the arrows move the selected viewport or axis up or down. OK and Apply give
 * the plan to the plot, which reads it again.
 */
package hec.rss.client;

import hec.clientapp.model.TSRecordProxy;
import hec.rss.model.Element;
import hec.rss.model.ReservoirTimeSeriesLoader;
import hec.rss.model.RssRun;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class SelectPlotVariablesJDialog extends RmaJDialog
{
	boolean _canceled = true;
	final JTree _availableTree;
	final JTree _selectedTree;
	final JButton _addButton = new JButton("Add >>");
	final JButton _removeButton = new JButton("<< Remove");
	final JMenuItem _addViewportMenuItem = new JMenuItem("Add Viewport");
	final JMenuItem _removeViewportMenuItem = new JMenuItem("Remove Viewport");
	final JMenuItem _addAxisMenuItem = new JMenuItem("Add Axis");
	final JMenuItem _removeAxisMenuItem = new JMenuItem("Remove Axis");
	final JMenuItem _weightsMenuItem = new JMenuItem("Viewport Weights...");
	/** The arrows moving the selected viewport or axis among its siblings. */
	final JPanel _spinPanel = new JPanel(new GridLayout(2, 1))
	{
		@Override
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			for (java.awt.Component c : getComponents())
			{
				c.setEnabled(enabled);
			}
		}
	};
	private final PlotDialog _plot;
	private final DefaultMutableTreeNode _selectedRoot;

	public SelectPlotVariablesJDialog(PlotDialog plot, RssRun run)
	{
		super(plot, "Select Plot Variables", true);
		_plot = plot;
		DefaultMutableTreeNode available = new DefaultMutableTreeNode("Elements");
		if (run != null && run.getNetwork() != null)
		{
			run.getNetwork().updateTSProxyList();
			for (Element element : run.getNetwork().getElementVector())
			{
				DefaultMutableTreeNode elementNode = new DefaultMutableTreeNode(element.getName());
				for (Object proxy : element.getComputedTSRecordProxies())
				{
					elementNode.add(new VariableNode(element, (TSRecordProxy) proxy));
				}
				available.add(elementNode);
			}
		}
		_availableTree = new JTree(available);
		_availableTree.addTreeSelectionListener(new SelectPlotVariablesAvailableTreeListener(this));
		_selectedRoot = copy(plot._plan);
		_selectedRoot.setUserObject("Plot");
		_selectedTree = new JTree(_selectedRoot);
		_selectedTree.addTreeSelectionListener(new SelectPlotVariablesTreeListener(this));
		expand(_selectedTree);

		_addButton.setEnabled(false);
		_addButton.addActionListener(e -> addAction());
		_removeButton.setEnabled(false);
		_removeButton.addActionListener(e -> removeAction());
		JButton up = new JButton("\u25b2");
		up.addActionListener(e -> moveAction(-1));
		JButton down = new JButton("\u25bc");
		down.addActionListener(e -> moveAction(1));
		_spinPanel.add(up);
		_spinPanel.add(down);
		_spinPanel.setEnabled(false);
		JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
		buttons.add(_addButton);
		buttons.add(_removeButton);
		buttons.add(_spinPanel);
		JPanel middle = new JPanel(new BorderLayout());
		middle.add(buttons, BorderLayout.NORTH);
		JPanel right = new JPanel(new BorderLayout());
		right.add(middle, BorderLayout.WEST);
		right.add(new JScrollPane(_selectedTree), BorderLayout.CENTER);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_availableTree), right);
		split.setResizeWeight(0.5);
		getContentPane().add(split, BorderLayout.CENTER);

		JMenu menu = new JMenu("Viewport");
		_addViewportMenuItem.addActionListener(e -> addViewport());
		_removeViewportMenuItem.addActionListener(e -> removeSelected());
		_addAxisMenuItem.addActionListener(e -> addAxis());
		_removeAxisMenuItem.addActionListener(e -> removeSelected());
		_weightsMenuItem.addActionListener(e -> new ViewportWeightsDialog(this).setVisible(true));
		menu.add(_addViewportMenuItem);
		menu.add(_removeViewportMenuItem);
		menu.add(_addAxisMenuItem);
		menu.add(_removeAxisMenuItem);
		menu.addSeparator();
		menu.add(_weightsMenuItem);
		JMenuBar bar = new JMenuBar();
		bar.add(menu);
		setJMenuBar(bar);
		_removeViewportMenuItem.setEnabled(false);
		_addAxisMenuItem.setEnabled(false);
		_removeAxisMenuItem.setEnabled(false);

		ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_OK | 2 | AbstractAlternativeEditor.CMD_CANCEL);
		cmd.addCmdPanelListener(new SelectPlotVariablesButtonListener(this));
		getContentPane().add(cmd, BorderLayout.SOUTH);
		setSize(600, 450);
		setLocationRelativeTo(plot);
	}

	private static DefaultMutableTreeNode copy(DefaultMutableTreeNode node)
	{
		DefaultMutableTreeNode copy = (DefaultMutableTreeNode) node.clone();
		for (int i = 0; i < node.getChildCount(); i++)
		{
			copy.add(copy((DefaultMutableTreeNode) node.getChildAt(i)));
		}
		return copy;
	}

	private static void expand(JTree tree)
	{
		for (int row = 0; row < tree.getRowCount(); row++)
		{
			tree.expandRow(row);
		}
	}

	private DefaultTreeModel selectedModel()
	{
		return (DefaultTreeModel) _selectedTree.getModel();
	}

	private Object selectedNode()
	{
		TreePath path = _selectedTree.getSelectionPath();
		return path == null ? null : path.getLastPathComponent();
	}

	/** The axis that Add puts variables on (made with its viewport when there is none). */
	DefaultMutableTreeNode targetAxis()
	{
		Object node = selectedNode();
		if (node instanceof VariableNode)
		{
			return (DefaultMutableTreeNode) ((VariableNode) node).getParent();
		}
		if (node instanceof AxisNode)
		{
			return (AxisNode) node;
		}
		DefaultMutableTreeNode viewport = node instanceof ViewportNode ? (ViewportNode) node
			: _selectedRoot.getChildCount() > 0 ? (DefaultMutableTreeNode) _selectedRoot.getLastChild() : addViewport();
		return (DefaultMutableTreeNode) viewport.getFirstChild();
	}

	void addAction()
	{
		TreePath[] paths = _availableTree.getSelectionPaths();
		if (paths == null)
		{
			return;
		}
		DefaultMutableTreeNode axis = targetAxis();
		for (TreePath path : paths)
		{
			if (path.getLastPathComponent() instanceof VariableNode)
			{
				VariableNode variable = (VariableNode) path.getLastPathComponent();
				selectedModel().insertNodeInto((VariableNode) variable.clone(), axis, axis.getChildCount());
			}
		}
		expand(_selectedTree);
		setModified(true);
	}

	void removeAction()
	{
		if (selectedNode() instanceof VariableNode)
		{
			selectedModel().removeNodeFromParent((VariableNode) selectedNode());
			setModified(true);
		}
	}

	/** Adds a viewport with one axis at the end. */
	ViewportNode addViewport()
	{
		ViewportNode viewport = new ViewportNode();
		viewport.add(new AxisNode());
		selectedModel().insertNodeInto(viewport, _selectedRoot, _selectedRoot.getChildCount());
		expand(_selectedTree);
		setModified(true);
		return viewport;
	}

	/** Adds a second axis to the selected viewport (a viewport has at most two). */
	void addAxis()
	{
		if (selectedNode() instanceof ViewportNode && ((ViewportNode) selectedNode()).getChildCount() < 2)
		{
			ViewportNode viewport = (ViewportNode) selectedNode();
			selectedModel().insertNodeInto(new AxisNode(), viewport, viewport.getChildCount());
			expand(_selectedTree);
			setModified(true);
		}
	}

	/** Removes the selected viewport, or the selected axis when its viewport keeps another. */
	void removeSelected()
	{
		Object node = selectedNode();
		if (node instanceof ViewportNode || node instanceof AxisNode && ((AxisNode) node).getParent().getChildCount() > 1)
		{
			selectedModel().removeNodeFromParent((DefaultMutableTreeNode) node);
			setModified(true);
		}
	}

	/** Moves the selected viewport or axis by the offset among its siblings. */
	void moveAction(int offset)
	{
		Object node = selectedNode();
		if (!(node instanceof ViewportNode || node instanceof AxisNode))
		{
			return;
		}
		DefaultMutableTreeNode moved = (DefaultMutableTreeNode) node;
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) moved.getParent();
		int index = parent.getIndex(moved) + offset;
		if (index < 0 || index >= parent.getChildCount())
		{
			return;
		}
		selectedModel().removeNodeFromParent(moved);
		selectedModel().insertNodeInto(moved, parent, index);
		expand(_selectedTree);
		_selectedTree.setSelectionPath(new TreePath(moved.getPath()));
		setModified(true);
	}

	/** Gives the plan to the plot, which reads it again; false (with a message) when it has no variable. */
	boolean saveForm()
	{
		boolean any = false;
		for (Enumeration<?> e = _selectedRoot.depthFirstEnumeration(); e.hasMoreElements();)
		{
			any |= e.nextElement() instanceof VariableNode;
		}
		if (!any)
		{
			RMAIO.postError(this, "Please add a variable to plot");
			return false;
		}
		_plot._plan = copy(_selectedRoot);
		_plot.readPlots();
		setModified(false);
		return true;
	}

	/** A series an element computes: its record's name and model variable. */
	static final class VariableNode extends DefaultMutableTreeNode
	{
		final String _key;
		final int _variableId;

		VariableNode(Element element, TSRecordProxy proxy)
		{
			super(ReservoirTimeSeriesLoader.getSeriesName(element, proxy), false);
			_key = proxy.getName();
			_variableId = proxy.getVariableId();
		}
	}

	/** A viewport of the plot with its relative height (weight). */
	static final class ViewportNode extends DefaultMutableTreeNode
	{
		double _weight = 1;

		@Override
		public String toString()
		{
			return "Viewport " + (getParent() == null ? "" : getParent().getIndex(this) + 1);
		}
	}

	/** An axis of a viewport: the first one is the left, the second the right. */
	static final class AxisNode extends DefaultMutableTreeNode
	{
		@Override
		public String toString()
		{
			return getParent() != null && getParent().getIndex(this) == 1 ? "Right Axis" : "Left Axis";
		}
	}

	/** The relative heights of the viewports, one row each. */
	static final class ViewportWeightsDialog extends RmaJDialog
	{
		final RmaJTable _table = new RmaJTable(null, new String[] {"Viewport", "Weight"})
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return column == 1;
			}
		};
		private final SelectPlotVariablesJDialog _parent;

		ViewportWeightsDialog(SelectPlotVariablesJDialog parent)
		{
			super(parent, "Viewport Weights", true);
			_parent = parent;
			_table.setAddRemoveEnabled(false);
			for (int i = 0; i < parent._selectedRoot.getChildCount(); i++)
			{
				ViewportNode viewport = (ViewportNode) parent._selectedRoot.getChildAt(i);
				((DefaultTableModel) _table.getModel()).addRow(new Object[] {viewport.toString(), Double.toString(viewport._weight)});
			}
			getContentPane().add(_table.getScrollPane(), BorderLayout.CENTER);
			ButtonCmdPanel cmd = new ButtonCmdPanel(AbstractAlternativeEditor.CMD_OK | 2 | AbstractAlternativeEditor.CMD_CANCEL);
			cmd.addCmdPanelListener(new SelectPlotVariablesViewportWeightsListener(this, parent));
			getContentPane().add(cmd, BorderLayout.SOUTH);
			setSize(300, 250);
			setLocationRelativeTo(parent);
		}

		/** Sets the weights on the viewports; false (with a message) when one is not a positive number. */
		boolean saveForm()
		{
			_table.commitEdit(true);
			double[] weights = new double[_table.getRowCount()];
			for (int row = 0; row < weights.length; row++)
			{
				try
				{
					weights[row] = Double.parseDouble(String.valueOf(_table.getValueAt(row, 1)).trim());
				}
				catch (NumberFormatException e)
				{
					weights[row] = -1;
				}
				if (!(weights[row] > 0))
				{
					RMAIO.postError(this, "The weight of " + _table.getValueAt(row, 0) + " must be a positive number");
					return false;
				}
			}
			for (int row = 0; row < weights.length; row++)
			{
				((ViewportNode) _parent._selectedRoot.getChildAt(row))._weight = weights[row];
			}
			_parent.setModified(true);
			return true;
		}
	}
}
