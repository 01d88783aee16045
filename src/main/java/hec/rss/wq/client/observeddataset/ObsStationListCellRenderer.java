/*
 * Shows each WQObsStation in a list by its name: the name string is handed to one shared
 * DefaultListCellRenderer, so selection and focus colours are the default ones. Used by the Set Active Observed Stations mover of ObservedStationSetDialog.
 * A null value shows as empty text.
 */
package hec.rss.wq.client.observeddataset;

import hec.wqengineimpl.observed.WQObsStation;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class ObsStationListCellRenderer implements ListCellRenderer
{
	private final DefaultListCellRenderer _defaultRenderer = new DefaultListCellRenderer();

	public ObsStationListCellRenderer()
	{
		super();
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		String name = value != null ? ((WQObsStation) value).getName() : "";
		return _defaultRenderer.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
	}
}
