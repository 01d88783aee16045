/*
 * Performs the deferred step for StateVariableItemListener. It reselects the captured state
 * variable in the owner's selector and marks the dialog modified again if it was modified when
 * captured.
 */
package hec.rss.client;

import hec.rss.model.StateVariable;

/**
 * This is a runnable that is used to update the selection and modified status
 * for the State Variable Dialog.
 * 
 * @see java.lang.Runnable
 */
final class StateVariableSelectionRunnable implements Runnable {
    StateVariableSelectionRunnable(StateVariableItemListener listener,
                                   StateVariable variable, boolean modified) {
        this.listener = listener;
        this.stateVariable = variable;
        this.modified = modified;
    }
    private StateVariableItemListener listener;
    private StateVariable stateVariable;
    private boolean modified;

    public final void run() {
        listener.owner._selectorPanel.setSelectedItem(stateVariable);
        // Set after the reselection so that the flag outlasts the form refill which that
        // reselection triggers.
        if (modified) listener.owner.setModified(true);
    }
}
