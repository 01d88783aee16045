/*
 * The F5 action of the met data set combo of the geometry editor's Met Stations tab: reloads the
 * list of met data sets, keeping the one chosen.
 */
package hec.rss.wq.client.geometry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MetStationsRefreshAction extends AbstractAction
{
	private final MetStationsPanel _panel;

	MetStationsRefreshAction(MetStationsPanel panel)
	{
		_panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		_panel.refreshMetCombo();
	}
}
