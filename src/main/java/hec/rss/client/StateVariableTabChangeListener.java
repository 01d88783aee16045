/*
 * A change listener that tells the state variable dialog its selected tab has changed.
 */
package hec.rss.client;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class StateVariableTabChangeListener implements ChangeListener {

    private StateVariableDialog dialog;

    StateVariableTabChangeListener(StateVariableDialog dialog) {
        this.dialog = dialog;
    }

    public final void stateChanged(ChangeEvent evt) {
        dialog.tabChangedAction();
    }
}
