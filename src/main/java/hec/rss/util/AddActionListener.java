/*
 * Forwards any action event to the panel's addAction; the tree popup's add entry reaches the same
 * method through PopupAddListener.
 */
package hec.rss.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddActionListener implements ActionListener {
    
    private ComputeConfigFileEditor.ConfigFilePanel panel;
    
    AddActionListener(final ComputeConfigFileEditor.ConfigFilePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent ave) {
        this.panel.addAction();
    }
}
