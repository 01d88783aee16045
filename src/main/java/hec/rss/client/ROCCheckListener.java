/*
 * Forwards each action event to the editor's considerROCCheckAction; the event is dropped, so that
 * method works only from the editor's own state.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ROCCheckListener
    implements ActionListener
{
	private DefaultDownstreamOptionsEditor _defaultDownstreamOptionsEditor;


	ROCCheckListener(
		DefaultDownstreamOptionsEditor adaptee)
	{
		_defaultDownstreamOptionsEditor = adaptee;
	}

	public final void actionPerformed(
		ActionEvent e)
	{
		_defaultDownstreamOptionsEditor.considerROCCheckAction();
	}
}
