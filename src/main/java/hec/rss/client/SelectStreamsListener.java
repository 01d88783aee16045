/*
 * Forwards every action event to the stream stationing panel's selectStreamsAction; the event
 * itself is not used.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectStreamsListener
    implements ActionListener
{
	private AssignStreamStationingPanel _assignStreamStationingPanel;


	SelectStreamsListener(
		AssignStreamStationingPanel adaptee)
	{
		_assignStreamStationingPanel = adaptee;
	}

	public final void actionPerformed(
		ActionEvent e)
	{
		_assignStreamStationingPanel.selectStreamsAction();
	}
}
