/*
 * Forwards the time window option action to the release decision report editor, which does all of
 * the work.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for release decision report.
 */
final class ReleaseDecisionTimeWindowListener implements ActionListener {

    /**
     * The release decision report editor.
     */
    private ReleaseDecisionReportEditor reportEditor;
    
    /**
     * Constructor.
     * 
     * @param editor the release decision report editor.
     */
    ReleaseDecisionTimeWindowListener(ReleaseDecisionReportEditor editor) {
        this.reportEditor = editor;
    }

    /**
     * Handles the time window option action of the editor.
     * {@inheritDoc}
     */
    @Override
    public final void actionPerformed(ActionEvent aEvt) {
        // The event is not inspected, so every component sharing this listener triggers the same
        // editor action.
        this.reportEditor.timeWindowOptionAction();
    }
}
