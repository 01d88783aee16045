/*
 * Window listener of the variable editor: closing the window runs the editor's cancel, with its
 * prompt to save a changed variable.
 */
package hec.rss.plugins.opsupport.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SymWindow extends WindowAdapter {

	private final OpSupportVariableEditor _editor;

	SymWindow(OpSupportVariableEditor editor) {
		_editor = editor;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		_editor.dialogClosing(e);
	}
}
