/*
 * Forwards any action event to expandAllAction on the ComputeConfigFileEditor.ConfigFilePanel
 * given at construction; the event's source and details are ignored.
 */
package hec.rss.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExpandAllActionListener implements ActionListener {
    
    private ComputeConfigFileEditor.ConfigFilePanel panel;
    
    ExpandAllActionListener(final ComputeConfigFileEditor.ConfigFilePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent ave) {
        this.panel.expandAllAction();
    }

}
