/*
 * Forwards each action event to the editor's resetStaticDefaultsAction; nothing from the event is
 * passed on, so the reset depends only on editor state.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StaticDefaultsResetListener
    implements ActionListener
{
	private DefaultDownstreamOptionsEditor _defaultDownstreamOptionsEditor;


	StaticDefaultsResetListener(
		DefaultDownstreamOptionsEditor adaptee)
	{
		_defaultDownstreamOptionsEditor = adaptee;
	}

	public final void actionPerformed(
		ActionEvent e)
	{
		_defaultDownstreamOptionsEditor.resetStaticDefaultsAction();
	}
}
