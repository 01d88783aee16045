/*
 * Shows each Station in a list by its name: the name string is handed to one shared
 * DefaultListCellRenderer, so selection and focus colours are the default ones. Used by the mover of NewObsStationSetPanel.
 * A null value shows as empty text.
 */
package hec.rss.wq.client.observeddataset;

import hec.watershed.model.Station;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class StationListCellRenderer implements ListCellRenderer
{
	private final DefaultListCellRenderer _defaultRenderer = new DefaultListCellRenderer();

	public StationListCellRenderer()
	{
		super();
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		String name = value != null ? ((Station) value).getName() : "";
		return _defaultRenderer.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
	}
}
