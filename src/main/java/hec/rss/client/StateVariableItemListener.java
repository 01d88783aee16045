/*
 * Reacts to selection changes in the state variable selector. A new selection fills the form. A
 * deselection while the form is modified asks to save, and if askToSave returns false, the
 * variable being left is queued to be reselected.
 */
package hec.rss.client;

import hec.rss.model.StateVariable;

import java.awt.EventQueue;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class StateVariableItemListener implements ItemListener {
    StateVariableItemListener(StateVariableDialog dialog) {
        owner = dialog;
    }

    final StateVariableDialog owner;

    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            // Set selected object to previous selection.
            // We do this because the selection will change otherwise.
            // Invokelater guarantees it gets done in correct order.
            if (owner.isModified() && !owner.askToSave()) {
                StateVariable stateVariable = owner._stateVariable;
                // The modified flag is captured now, because reselecting the old variable refills
                // the form, and the runnable restores the flag afterward.
                boolean modified = owner.isModified();
                EventQueue.invokeLater(new StateVariableSelectionRunnable(
                                                                          this,
                                                                          stateVariable,
                                                                          modified));
            }

            return;
        }

        // Also runs for the SELECTED event that fires when the runnable puts the old variable
        // back.
        StateVariable newStateVariable = (StateVariable) (owner._selectorPanel
            .getSelectedItem());
        owner.fillForm(newStateVariable);
    }
}
