/*
 * The plot of a simulation run's results: viewports stacked from the top, each with one or two
 * axes of variables (series an element computes), read from the active run's output file. Its
 * plan is the tree that SelectPlotVariablesJDialog edits (viewports, axes, variables). With Auto
 * Refresh checked (mRefreshMenuItem, mRefreshPlots) the plot is read again after each compute
 * (refreshPlots); closing the window runs closeDialog.
 */
package hec.rss.client;

import hec.clientapp.client.ClientApp;
import hec.clientapp.model.TSRecordProxy;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.ViewportLayout;
import hec.rss.model.Element;
import hec.rss.model.ReservoirTimeSeriesLoader;
import hec.rss.model.RssRun;

import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.util.RMAIO;

public class PlotDialog extends G2dDialog
{
	JCheckBoxMenuItem mRefreshMenuItem;
	boolean mRefreshPlots = true;
	private final RSimSimulationMode _mode;
	/** The plan: the root of viewport nodes, each of axis nodes, each of variable nodes. */
	DefaultMutableTreeNode _plan = new DefaultMutableTreeNode();

	public PlotDialog(RSimSimulationMode mode, String title)
	{
		super(null, title, false, null, null);
		_mode = mode;
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new PlotDialogCloseAdapter(this));
	}

	/**
	 * The plot of the element's results in the active run: a viewport for each parameter the
	 * element computes (elevation, storage, flow ...), in the order they come.
	 */
	static PlotDialog plotElement(RSimSimulationMode mode, Element element)
	{
		PlotDialog dialog = new PlotDialog(mode, element.getName());
		Map<String, DefaultMutableTreeNode> axes = new LinkedHashMap<>();
		element.getSystem().updateTSProxyList();
		for (Object o : element.getComputedTSRecordProxies())
		{
			TSRecordProxy proxy = (TSRecordProxy) o;
			String param = proxy.getParamName() == null ? "" : proxy.getParamName().split("-")[0];
			DefaultMutableTreeNode axis = axes.get(param);
			if (axis == null)
			{
				SelectPlotVariablesJDialog.ViewportNode viewport = new SelectPlotVariablesJDialog.ViewportNode();
				axis = new SelectPlotVariablesJDialog.AxisNode();
				viewport.add(axis);
				dialog._plan.add(viewport);
				axes.put(param, axis);
			}
			axis.add(new SelectPlotVariablesJDialog.VariableNode(element, proxy));
		}
		dialog.readPlots();
		return dialog;
	}

	/** Asks for an element of the active run's network and plots its results. */
	static void plotElementAction(RSimSimulationMode mode)
	{
		RssRun run = mode.getRssRun();
		List<Element> elements = run == null || run.getNetwork() == null ? List.of() : run.getNetwork().getElementVector();
		if (elements.isEmpty())
		{
			RMAIO.postError(ClientApp.frame(), "The active run's network has no elements to plot");
			return;
		}
		Object element = JOptionPane.showInputDialog(ClientApp.frame(), "Element:", "Plot Element", JOptionPane.QUESTION_MESSAGE,
			null, elements.toArray(), elements.get(0));
		if (element != null)
		{
			PlotDialog dialog = plotElement(mode, (Element) element);
			dialog.setLocationRelativeTo(ClientApp.frame());
			dialog.setVisible(true);
		}
	}

	@Override
	public void makeMenus()
	{
		super.makeMenus();
		JMenu edit = new JMenu("Edit");
		JMenuItem select = new JMenuItem("Select Variables...");
		select.addActionListener(e -> new SelectPlotVariablesJDialog(this, _mode.getRssRun()).setVisible(true));
		edit.add(select);
		getJMenuBar().add(edit, 1);
		mRefreshMenuItem = new JCheckBoxMenuItem("Auto Refresh", true);
		mRefreshMenuItem.addActionListener(new PlotRefreshActionListener(this));
		_viewMenu.add(mRefreshMenuItem);
	}

	/** Reads the plan's variables from the active run's output and plots them. */
	void readPlots()
	{
		RssRun run = _mode.getRssRun();
		ReservoirTimeSeriesLoader loader = run == null || run.getAlternative() == null ? null : new ReservoirTimeSeriesLoader(run);
		PlotLayout layout = new PlotLayout();
		for (int v = 0; v < _plan.getChildCount(); v++)
		{
			ViewportLayout viewport = layout.addViewport();
			SelectPlotVariablesJDialog.ViewportNode viewportNode = (SelectPlotVariablesJDialog.ViewportNode) _plan.getChildAt(v);
			viewport.setWeight(viewportNode._weight);
			for (int a = 0; a < viewportNode.getChildCount(); a++)
			{
				DefaultMutableTreeNode axis = (DefaultMutableTreeNode) viewportNode.getChildAt(a);
				for (int i = 0; i < axis.getChildCount(); i++)
				{
					SelectPlotVariablesJDialog.VariableNode variable = (SelectPlotVariablesJDialog.VariableNode) axis.getChildAt(i);
					TimeSeriesDataSet data = loader == null ? null : loader.getTimeSeries(variable._key, variable._variableId);
					if (data != null)
					{
						data.setName(variable.toString());
						viewport.addCurve(a == 0 ? "Y1" : "Y2", data);
					}
				}
			}
		}
		_gfxPanel.buildComponents(layout);
	}

	/** Reads again the open plots whose Auto Refresh is checked. */
	static void refreshPlots()
	{
		for (Window window : Window.getWindows())
		{
			if (window instanceof PlotDialog && window.isDisplayable() && ((PlotDialog) window).mRefreshPlots)
			{
				((PlotDialog) window).readPlots();
			}
		}
	}

	void closeDialog()
	{
		setVisible(false);
		dispose();
	}
}
