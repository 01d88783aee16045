/*
 * Calls the panel's configFilePathChanged on an action event, the same handler
 * ConfigFileSelectedListener uses when a file is selected.
 */
package hec.rss.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfigFilePathActionListener implements ActionListener {
    
    private ComputeConfigFileEditor.ConfigFilePanel panel;
    
    ConfigFilePathActionListener(final ComputeConfigFileEditor.ConfigFilePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {
        this.panel.configFilePathChanged();
    }
    
}
