/*
 * Forwards any action event to the panel's deleteAction, which the tree popup's remove entry also
 * reaches through PopupDeleteListener.
 */
package hec.rss.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteActionListener implements ActionListener {
    
    private ComputeConfigFileEditor.ConfigFilePanel panel;
    
    DeleteActionListener(final ComputeConfigFileEditor.ConfigFilePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent ave) {
        this.panel.deleteAction();
    }

}
