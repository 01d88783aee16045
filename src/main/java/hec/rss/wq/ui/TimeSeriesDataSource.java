/*
 * A data source that yields time series: for the time window given in the property map under
 * TIME_WINDOW_PARAMETER, or for its own window. Its editing panel is saved through the source's
 * own save() when a data editor is left, and refilled from the source's data when entered.
 */
package hec.rss.wq.ui;

import hec.data.TimeWindow;
import hec.io.TimeSeriesContainer;
import hec.rss.wq.dataSources.DataSourcePanel;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public interface TimeSeriesDataSource<T> extends DataSource
{
	TypedKey<TimeWindow> TIME_WINDOW_PARAMETER = new TypedKey<>();

	List<TimeSeriesContainer> getTimeSeries(TypedPropertyMap properties);

	List<TimeSeriesContainer> getTimeSeries();

	TimeWindow getTimeWindow();

	DataSourcePanel getSourceComponent();

	Object getData();

	/** Writes the panel's edits into the source's data (through save()). */
	default void saveComponent()
	{
		try
		{
			save();
		}
		catch (IOException e)
		{
			Logger.getLogger(TimeSeriesDataSource.class.getName()).log(Level.WARNING,
					"Failed to save data source " + getName(), e);
		}
	}

	/** Fills the source's panel from its data. */
	@SuppressWarnings("unchecked")
	default void fillComponent()
	{
		DataSourcePanel panel = getSourceComponent();
		if (panel != null)
		{
			panel.fillPanel(getData());
		}
	}
}
