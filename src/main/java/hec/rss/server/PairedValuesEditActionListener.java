/*
 * Forwards an action event to the paired-values panel's editColumnValuesAction; the event content
 * is ignored, so one instance can serve any control.
 */
package hec.rss.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PairedValuesEditActionListener implements ActionListener {
    PairedValuesEditActionListener(JRatingCurvePanel2.PairedValuesExtPanel pairedValuesPanel) {
        panel = pairedValuesPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        panel.editColumnValuesAction();
    }

    private JRatingCurvePanel2.PairedValuesExtPanel panel;
}
