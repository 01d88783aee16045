/*
 * Handles the View menu's legend item by inverting the graph's current legend visibility;
 * ViewMenuListener refreshes the item's label.
 */
package hec.rss.client.systsplot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LegendToggleListener implements ActionListener
{
	private SystemTSPlotFrame frame;
	
	LegendToggleListener(SystemTSPlotFrame frame)
	{
		super();
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		frame._plotPanel.getG2dPanel().setLegendVisible(!frame._plotPanel.getG2dPanel().isLegendVisible()); 
	}
}
