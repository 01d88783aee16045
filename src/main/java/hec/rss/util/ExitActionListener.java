/*
 * Routes an action event to the editor's exitAppAction, the same exit path WindowExitAdapter uses
 * when the window closes.
 */
package hec.rss.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitActionListener implements ActionListener {
    
    private ComputeConfigFileEditor editor;
    
    ExitActionListener(final ComputeConfigFileEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(final ActionEvent ave) {
        this.editor.exitAppAction();
    }
}
