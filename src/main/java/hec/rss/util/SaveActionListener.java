/*
 * Forwards any action event to saveForm on the ComputeConfigFileEditor given at construction; the
 * event itself is ignored.
 */
package hec.rss.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveActionListener implements ActionListener {
    
    private ComputeConfigFileEditor editor;
    
    SaveActionListener(final ComputeConfigFileEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(final ActionEvent ave) {
        this.editor.saveForm();
    }

}
