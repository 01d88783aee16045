/*
 * Forwards each action event, unfiltered, to the data editor panel's
 * mPlotAllDataSourcesRadioButtonActionPerformed handler.
 */
package hec.rss.wq.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlotAllActionListener implements ActionListener
{
	private DataEditorPanel _panel;
	
	PlotAllActionListener(DataEditorPanel panel)
	{
		_panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		_panel.mPlotAllDataSourcesRadioButtonActionPerformed(event);
	}
}
