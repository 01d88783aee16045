/*
 * Forwards every action event to the AlternativeEditor's displayNetworkInModule, ignoring the
 * event's contents.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NetworkDisplayListener
    implements ActionListener
{
	private AlternativeEditor _alternativeEditor;


	NetworkDisplayListener(
		AlternativeEditor adaptee)
	{
		_alternativeEditor = adaptee;
	}

	public final void actionPerformed(
		ActionEvent e)
	{
		_alternativeEditor.displayNetworkInModule();
	}
}
