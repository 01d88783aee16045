/*
 * An action listener that forwards storage/elevation radio button actions to the overrides panel.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StorElevRadioListener implements ActionListener {

    private StorElevOverridesPanel panel;

    StorElevRadioListener(StorElevOverridesPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent evt) {
        panel.radioChangedAction();
    }
}
