/*
 * Renders a time series data source in a list by its name, delegating to a DefaultListCellRenderer
 * for the label and its selection colors; a null entry, such as an empty selection, renders as an
 * empty string.
 */
package hec.rss.wq.client;

import hec.rss.wq.ui.TimeSeriesDataSource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class DataSourceCellRenderer implements ListCellRenderer
{
	private ListCellRenderer _renderer;
	
	DataSourceCellRenderer()
	{
		_renderer = new DefaultListCellRenderer();
	}
	
	public final Component renderSource(JList<? extends TimeSeriesDataSource> list, 
			TimeSeriesDataSource dataSource, int index, boolean isSelected, boolean cellHasFocus)
	{
		return _renderer.getListCellRendererComponent(list, (dataSource != null)
				? dataSource.getName() : "", index, isSelected, cellHasFocus);
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object dataSource,
			int index, boolean isSelected, boolean cellHasFocus)
	{
		// The cast requires every value in the list to be a TimeSeriesDataSource or null; any
		// other type throws a ClassCastException.
		return renderSource(list, (TimeSeriesDataSource)dataSource, index, isSelected, 
				cellHasFocus);
	}
}
