/*
 * Calls the GeoSubEditor's editorClosing whenever its window is being closed; unlike the cancel
 * button, this path does not set _canceled.
 */
package hec.rss.wq.client.geometry;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class only has one function and that is to capture the window closing events and handle them by calling the
 * editorClosing method.
 */
final class GeoSubEditorWindowListener extends WindowAdapter
{
	private GeoSubEditor editor;

	GeoSubEditorWindowListener(GeoSubEditor editor)
	{
		super();
		this.editor = editor;
	}

	@Override
	public final void windowClosing(WindowEvent ev)
	{
		// This is the only reaction to the event; hiding or disposing is left to the window's
		// close operation.
		editor.editorClosing();
	}
}
