/*
 * Shows each MetData entry of the met data set combo of MetDataSetEditorPanel by its name; a null
 * value shows as empty text.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.model.MetData;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class MetStationSetCellRenderer implements ListCellRenderer
{
	private final DefaultListCellRenderer _defaultRenderer = new DefaultListCellRenderer();

	public MetStationSetCellRenderer()
	{
		super();
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		String name = value instanceof MetData ? ((MetData) value).getName() : (value != null ? value.toString() : "");
		return _defaultRenderer.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
	}
}
