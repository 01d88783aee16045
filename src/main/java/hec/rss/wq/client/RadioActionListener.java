/*
 * Forwards each radio button action event, unfiltered, to the data editor panel's
 * jRadioButton1ActionPerformed handler.
 */
package hec.rss.wq.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RadioActionListener implements ActionListener
{
	private DataEditorPanel _panel;
	
	RadioActionListener(DataEditorPanel panel)
	{
		_panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		_panel.jRadioButton1ActionPerformed(event);
	}
}
