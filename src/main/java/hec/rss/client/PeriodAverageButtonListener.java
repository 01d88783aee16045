/*
 * Handles the period average dialog's command buttons. OK saves and hides the dialog, while Cancel
 * only hides it. Each button records its outcome in the dialog's _canceled flag for later reading.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Button listener for Period Average dialog.
 */
final class PeriodAverageButtonListener implements ButtonCmdPanelListener {

    /**
     * The Period Average dialog.
     */
    private PeriodAverageLimitDialog periodDialog;

    /**
     * Constructor.
     * 
     * @param dialog the Period Average dialog.
     */
    PeriodAverageButtonListener(PeriodAverageLimitDialog dialog) {
        this.periodDialog = dialog;
    }

    /**
     * Closes the Period Average dialog.
     * {@inheritDoc}
     */
    @Override
    public final void buttonCmdActionPerformed(ActionEvent event) {
        // The event ID carries the button code rather than an AWT event type. Codes other than 8
        // and 4 do nothing.
        switch (event.getID()) {
        case 8: // OK
            // The flag is set before the dialog is hidden, so code that resumes when the dialog
            // hides reads the final outcome.
            this.periodDialog._canceled = false;
            this.periodDialog.save();
            this.periodDialog.setVisible(false); 
            break;
        case 4: // Cancel
            this.periodDialog._canceled = true;
            this.periodDialog.setVisible(false); 
            break;
        default:
        }
    }
}
