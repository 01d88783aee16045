/*
 * Loads a file chosen from a menu: the event source must be a JMenuItem, and its component name,
 * not its visible text, is passed to loadFile.
 */
package hec.rss.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

final class LoadFileActionListener implements ActionListener {
    
    private ComputeConfigFileEditor editor;
    
    LoadFileActionListener(final ComputeConfigFileEditor editor) {
        this.editor = editor;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent ae) {
        final JMenuItem component = (JMenuItem)ae.getSource();
        this.editor.loadFile(component.getName());
    }

}
