/*
 * Forwards any action event to saveFormAs on the ComputeConfigFileEditor supplied at construction,
 * ignoring the event's contents.
 */
package hec.rss.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAsActionListener implements ActionListener {
    
    private ComputeConfigFileEditor editor;
    
    SaveAsActionListener(final ComputeConfigFileEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(final ActionEvent ave) {
        this.editor.saveFormAs();
    }

}
