/*
 * Forwards every item event, selection and deselection alike, to the data editor panel's
 * jComboBox1ItemStateChanged handler without filtering.
 */
package hec.rss.wq.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SourceComboItemListener implements ItemListener
{
	private DataEditorPanel _panel;
	
	SourceComboItemListener(DataEditorPanel panel)
	{
		_panel = panel;
	}

	@Override
	public final void itemStateChanged(ItemEvent event)
	{
		_panel.jComboBox1ItemStateChanged(event);
	}
}
