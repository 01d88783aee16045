/*
 * Forwards each action event to the editor's considerRTWCheckAction, dropping the event, so that
 * method relies only on the editor's own state.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RTWCheckListener
    implements ActionListener
{
	private DefaultDownstreamOptionsEditor _defaultDownstreamOptionsEditor;


	RTWCheckListener(
		DefaultDownstreamOptionsEditor adaptee)
	{
		_defaultDownstreamOptionsEditor = adaptee;
	}

	public final void actionPerformed(
		ActionEvent e)
	{
		_defaultDownstreamOptionsEditor.considerRTWCheckAction();
	}
}
