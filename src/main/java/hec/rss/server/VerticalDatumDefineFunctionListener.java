/*
 * Forwards any action event to displayDefineFunctionDialog on the
 * JRatingCurvePanelWithVerticalDatum it was built with, ignoring the event's content.
 */
package hec.rss.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VerticalDatumDefineFunctionListener implements ActionListener {
    VerticalDatumDefineFunctionListener(JRatingCurvePanelWithVerticalDatum ratingCurvePanel) {
        datum = ratingCurvePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        datum.displayDefineFunctionDialog();
    }

    private JRatingCurvePanelWithVerticalDatum datum;
}
