/*
 * Keeps the legend item's label in step with the graph: each time the View menu opens, it reads
 * legend visibility and sets Hide Legend or Show Legend. Closing or canceling the menu does
 * nothing.
 */
package hec.rss.client.systsplot;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class ViewMenuListener implements MenuListener
{
	private SystemTSPlotFrame frame;
	
	ViewMenuListener(SystemTSPlotFrame frame)
	{
		super();
		this.frame = frame;
	}

	@Override
	public final void menuSelected(MenuEvent me)
	{
		String showhide = frame._plotPanel.getG2dPanel().isLegendVisible() ? "Hide" : "Show";
		frame._visibleLegendMenuItem.setText(showhide + " Legend");
    frame._visibleLegendMenuItem.repaint();
	}

	@Override
	public final void menuDeselected(MenuEvent me)
	{
		
	}

	@Override
	public final void menuCanceled(MenuEvent me)
	{
		
	}
}
