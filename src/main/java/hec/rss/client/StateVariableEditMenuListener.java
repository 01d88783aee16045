/*
 * Tells the state variable dialog to update its edit menu each time that menu is selected.
 * Canceling or deselecting the menu does nothing.
 */
package hec.rss.client;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class StateVariableEditMenuListener implements MenuListener {

    private StateVariableDialog dialog;

    StateVariableEditMenuListener(StateVariableDialog dialog) {
        this.dialog = dialog;
    }

    public final void menuCanceled(MenuEvent evt) {
        // do nothing
    }

    public final void menuSelected(MenuEvent evt) {
        dialog.updateEditMenu();
    }

    public final void menuDeselected(MenuEvent evt) {
        // do nothing
    }

}
