/*
 * Reacts to a file being chosen in a file selector by calling the panel's configFilePathChanged;
 * the event's selected file is not read here.
 */
package hec.rss.util;

import hec.event.FileSelectedEvent;
import hec.event.FileSelectedListener;

final class ConfigFileSelectedListener implements FileSelectedListener {
    
    private ComputeConfigFileEditor.ConfigFilePanel panel;
    
    ConfigFileSelectedListener(final ComputeConfigFileEditor.ConfigFilePanel panel) {
        this.panel = panel;
    }

    public final void fileSelected(FileSelectedEvent fse) {
        this.panel.configFilePathChanged();
    }
    
}
