/*
 * Forwards any action event to collapseAllAction on the ComputeConfigFileEditor.ConfigFilePanel
 * given at construction; the event's source and details are not read.
 */
package hec.rss.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CollapseAllActionListener implements ActionListener {
    
    private ComputeConfigFileEditor.ConfigFilePanel panel;
    
    CollapseAllActionListener(final ComputeConfigFileEditor.ConfigFilePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent ave) {
        this.panel.collapseAllAction();
    }

}
