/*
 * Opens the period average dialog's release pattern dialog whenever the attached action fires.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for Period Average dialog.
 */
final class PeriodPatternActionListener implements ActionListener {

    /**
     * The Period Average dialog.
     */
    private PeriodAverageLimitDialog periodDialog;
    
    /**
     * Constructor.
     * 
     * @param dialog the Period Average dialog.
     */
    PeriodPatternActionListener(PeriodAverageLimitDialog dialog) {
        this.periodDialog = dialog;
    }

    /**
     * Displays the release pattern dialog.
     * {@inheritDoc}
     */
    @Override
    public final void actionPerformed(ActionEvent aEvt) {
        // The event's source and command are ignored, so every component sharing this listener
        // opens the same dialog.
        this.periodDialog.showReleasePatternDlg();
    }
}
