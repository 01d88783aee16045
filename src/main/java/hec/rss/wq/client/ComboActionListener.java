/*
 * Forwards each combo action event, unfiltered, to the data editor panel's
 * jComboBox1ActionPerformed handler.
 */
package hec.rss.wq.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboActionListener implements ActionListener
{
	private DataEditorPanel _panel;
	
	ComboActionListener(DataEditorPanel panel)
	{
		_panel = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		_panel.jComboBox1ActionPerformed(event);
	}
}
