/*
 * Sends each window-closing request on the state variable dialog to that dialog's closeEditor
 * method.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class StateVariableWindowListener extends WindowAdapter {
    StateVariableWindowListener(StateVariableDialog dialog) {
        owner = dialog;
    }

    private StateVariableDialog owner;

    public final void windowClosing(WindowEvent e) {
        owner.closeEditor();
    }
}
