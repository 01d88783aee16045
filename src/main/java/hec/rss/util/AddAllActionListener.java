/*
 * Forwards any action event to addAllAction on the ComputeConfigFileEditor.ConfigFilePanel given
 * at construction; the event's source and details are ignored.
 */
package hec.rss.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddAllActionListener implements ActionListener {
    
    private ComputeConfigFileEditor.ConfigFilePanel panel;
    
    AddAllActionListener(final ComputeConfigFileEditor.ConfigFilePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent ave) {
        this.panel.addAllAction();
    }

}
