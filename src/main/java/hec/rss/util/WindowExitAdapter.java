/*
 * Sends the window's close request to the editor's exitAppAction, so closing the window follows
 * the same path as the exit action.
 */
package hec.rss.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowExitAdapter extends WindowAdapter {
    
    private ComputeConfigFileEditor editor;
    
    WindowExitAdapter(final ComputeConfigFileEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public final void windowClosing(final WindowEvent e) {
        this.editor.exitAppAction();
    }
    
}
