/*
 * Handles the release decision report editor's OK and Cancel buttons. OK validates, saves and
 * hides the editor, and Cancel hides it without saving. The _canceled flag records which path was
 * taken.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Command button listener for the release decision report dialog.
 */
final class ReleaseDecisionButtonListener implements ButtonCmdPanelListener {

    /**
     * The release decision report editor.
     */
    private ReleaseDecisionReportEditor reportEditor;
    
    /**
     * Constructor.
     * 
     * @param editor the release decision report editor.
     */
    ReleaseDecisionButtonListener(ReleaseDecisionReportEditor editor) {
        this.reportEditor = editor;
    }

    /**
     * Closes the release decision report dialog.
     * {@inheritDoc}
     */
    @Override
    public final void buttonCmdActionPerformed(ActionEvent event) {
        // Event IDs other than 8 and 4 are ignored.
        switch (event.getID()) {
        case 8: // OK
            // If checkData fails, the editor stays open with nothing saved and _canceled left
            // unchanged.
            if (this.reportEditor.checkData()) {
                this.reportEditor.save();
                this.reportEditor._canceled = false;
                this.reportEditor.setVisible(false);
            }
            break;
        case 4: // Cancel
            this.reportEditor._canceled = true;
            this.reportEditor.setVisible(false);
            break;
        default:
        }
    }
}
