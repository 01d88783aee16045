/*
 * Passes window-closing events to AlternativeEditor_WindowClosing only when the source is the
 * editor itself; closing events from any other window are ignored.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AlternativeEditorCloseListener
    extends WindowAdapter
{
	private AlternativeEditor _alternativeEditor;


	AlternativeEditorCloseListener(
		AlternativeEditor adaptee)
	{
		_alternativeEditor = adaptee;
	}

	public final void windowClosing(
		WindowEvent e)
	{
	    if (e.getSource() == _alternativeEditor)
	    {
	    	_alternativeEditor.AlternativeEditor_WindowClosing(e);
	    }
	}
}
