/*
 * Sends every action event, from whichever radio option it is attached to, to the editor's single
 * radioOptionAction, without the event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RadioOptionListener
    implements ActionListener
{
	private DefaultDownstreamOptionsEditor _defaultDownstreamOptionsEditor;


	RadioOptionListener(
		DefaultDownstreamOptionsEditor adaptee)
	{
		_defaultDownstreamOptionsEditor = adaptee;
	}

	public final void actionPerformed(
		ActionEvent e)
	{
		_defaultDownstreamOptionsEditor.radioOptionAction();
	}
}
