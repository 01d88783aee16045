/*
 * The page of a constituent node of the boundary condition editor: one plot of the constituent's
 * boundary conditions at every junction boundary of the set, each drawn from the condition's
 * selected data source (within the simulation time window when the simulation mode has one),
 * one viewport per unit. setData rebuilds the plot from the set's current contents.
 */
package hec.rss.wq.client.boundarycondition;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientMode;
import hec.data.TimeWindow;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.ViewportLayout;
import hec.io.TimeSeriesContainer;
import hec.rss.client.RSimSimulationMode;
import hec.rss.model.JunctionElement;
import hec.rss.wq.dataSources.DataSourceFactory;
import hec.rss.wq.model.BoundaryConditionSetManager;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.geometry.SubDomainBoundary;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class ConstituentPlotPanel extends JPanel
{
	/**
	 * Logs data sources that fail to read; such sources are skipped, not reported to the user.
	 */
	private static final Logger LOGGER = Logger.getLogger(ConstituentPlotPanel.class.getName());
	private final G2dPanel _plotPanel = new G2dPanel();

	public ConstituentPlotPanel()
	{
		super(new BorderLayout());
		add(_plotPanel, BorderLayout.CENTER);
	}

	/**
	 * Plots the constituent's selected boundary condition at every boundary of the map.
	 */
	public void setData(BoundaryConditionSetManager setManager, Map<JunctionElement, List<SubDomainBoundary>> junctionBoundaries,
			Constituent constituent)
	{
		// The plot is cleared first, so missing inputs or an absence of data leave an empty plot
		// instead of the previous constituent's curves.
		_plotPanel.clearPanel();
		if (setManager == null || setManager.getSet() == null || junctionBoundaries == null || constituent == null)
		{
			return;
		}
		// The window is null when there is no frame or the current mode is not RSimSimulationMode,
		// and each series is then read in full.
		TimeWindow window = getSimulationTimeWindow();
		// series by unit, each named after its boundary
		Map<String, List<TimeSeriesDataSet>> byUnit = new LinkedHashMap<>();
		// A LinkedHashMap keeps units in the order they are first met, so the viewports follow the
		// boundary iteration order.
		for (List<SubDomainBoundary> boundaries : junctionBoundaries.values())
		{
			for (SubDomainBoundary boundary : boundaries)
			{
				BoundaryCondition bc = setManager.getSet().getBoundaryCondition(constituent, boundary);
				// A boundary with no condition for this constituent, or whose selected source is
				// empty, adds no curve.
				Data data = bc != null ? bc.getSelectedDataSource() : null;
				if (data == null || data.isEmpty())
				{
					continue;
				}
				for (TimeSeriesContainer tsc : getTimeSeries(data, window))
				{
					TimeSeriesDataSet dataSet = new TimeSeriesDataSet(tsc);
					dataSet.setName(boundary.getName());
					// Series without units share the "" key. For example, boundary A in mg/L and
					// boundary B in degC give two viewports, and two boundaries both in mg/L share
					// one.
					byUnit.computeIfAbsent(tsc.units != null ? tsc.units : "", u -> new ArrayList<>()).add(dataSet);
				}
			}
		}
		if (byUnit.isEmpty())
		{
			return;
		}
		PlotLayout layout = new PlotLayout();
		for (Map.Entry<String, List<TimeSeriesDataSet>> entry : byUnit.entrySet())
		{
			ViewportLayout viewport = layout.addViewport();
			// The Y label has two lines, the constituent name and then the unit in parentheses; a
			// unitless group shows "()".
			viewport.setAxisLabel("Y1", constituent.getDisplayName() + "\n(" + entry.getKey() + ")");
			for (TimeSeriesDataSet dataSet : entry.getValue())
			{
				viewport.addCurve("Y1", dataSet);
			}
		}
		_plotPanel.buildComponents(layout);
		// The plot components are rebuilt from the layout, so the panel is revalidated to lay them
		// out again.
		revalidate();
	}

	private static List<TimeSeriesContainer> getTimeSeries(Data data, TimeWindow window)
	{
		List<TimeSeriesContainer> list = new ArrayList<>();
		// A failing source only logs a warning and yields no series, so the other boundaries still
		// plot.
		try
		{
			DataSource source = DataSourceFactory.create(data);
			// A source that is not a TimeSeriesDataSource gives an empty list and so no curve.
			if (source instanceof TimeSeriesDataSource)
			{
				TimeSeriesDataSource<?> tsSource = (TimeSeriesDataSource<?>) source;
				if (window != null)
				{
					TypedPropertyMap props = new TypedPropertyMap();
					// The time window reaches the source through a TypedPropertyMap under
					// TIME_WINDOW_PARAMETER.
					props.put(TimeSeriesDataSource.TIME_WINDOW_PARAMETER, window);
					list.addAll(tsSource.getTimeSeries(props));
				}
				else
				{
					list.addAll(tsSource.getTimeSeries());
				}
			}
		}
		catch (RuntimeException e)
		{
			LOGGER.log(Level.WARNING, "Cannot read the data of " + data.getName(), e);
		}
		return list;
	}

	private static TimeWindow getSimulationTimeWindow()
	{
		if (ClientApp.frame() == null)
		{
			return null;
		}
		ClientMode mode = ClientApp.frame().getCurrentMode();
		return mode instanceof RSimSimulationMode ? ((RSimSimulationMode) mode).getSimTimeWindow() : null;
	}
}
