package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Handles the button panel of the summary report collection options editor. Id 4 cancels and hides
 * the editor, and id 8 saves and then hides it.
 */
final class SummaryReportButtonListener implements ButtonCmdPanelListener {

    private SummaryReportCollectionOptionsEditor editor;

    SummaryReportButtonListener(SummaryReportCollectionOptionsEditor editor) {
        this.editor = editor;
    }

    public final void buttonCmdActionPerformed(ActionEvent evt) {
        switch (evt.getID()) {
            case 4:
                editor._canceled = true;
                editor.setVisible(false);
                break;
            case 8:
                // Unlike cancel, id 8 always clears the canceled flag and hides the editor after
                // save, since save returns no result to check.
                editor.save();
                editor._canceled = false;
                editor.setVisible(false);
                return;
            default:
                break;
        }
    }
}
