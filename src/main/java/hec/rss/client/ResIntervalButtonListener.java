/*
 * Handles OK and Cancel for the reservoir decision interval editor. OK saves the interval panel
 * and marks the editor accepted, and Cancel discards the edits. Both paths hide the editor and
 * clear its modified state.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Button listener for reservoir interval editor dialog.
 */
final class ResIntervalButtonListener implements ButtonCmdPanelListener {

    /**
     * The reservoir decision interval editor.
     */
    private ResDecisionIntervalEditor intervalEditor;
    
    /**
     * Constructor.
     * 
     * @param editor the reservoir decision interval editor.
     */
    ResIntervalButtonListener(ResDecisionIntervalEditor editor) {
        this.intervalEditor = editor;
    }

    /**
     * Closes the reservoir decision interval editor dialog.
     * {@inheritDoc}
     */
    @Override
    public final void buttonCmdActionPerformed(ActionEvent event) {
        event.getID();
        switch (event.getID()) {
        case 8: // OK
            // Saving happens before _isOK is set, so a true _isOK means savePanel returned without
            // throwing.
            this.intervalEditor._intervalPanel.savePanel();
            this.intervalEditor._isOK = true;
            this.intervalEditor.setVisible(false);
            // Modified is cleared on both paths, so neither one leaves the editor flagged with
            // unsaved changes.
            this.intervalEditor.setModified(false);
            break;
        case 4: // Cancel
            this.intervalEditor.setVisible(false);
            this.intervalEditor.setModified(false);
            // A code other than 8 or 4 changes neither _isOK nor the editor's visibility.
            this.intervalEditor._isOK = false;
            break;
        default:
        }
    }
}
