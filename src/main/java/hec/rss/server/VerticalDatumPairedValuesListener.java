/*
 * Forwards an action event to editColumnValuesAction on the vertical-datum paired-values panel;
 * nothing from the event itself is used, so any button can share one instance.
 */
package hec.rss.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VerticalDatumPairedValuesListener implements ActionListener {
    VerticalDatumPairedValuesListener(JRatingCurvePanelWithVerticalDatum.PairedValuesExtPanel pairedValuesPanel) {
        panel = pairedValuesPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        panel.editColumnValuesAction();
    }

    private JRatingCurvePanelWithVerticalDatum.PairedValuesExtPanel panel;
}
