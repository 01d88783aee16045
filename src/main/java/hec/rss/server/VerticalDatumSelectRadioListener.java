/*
 * Forwards any action event to selectRadioAction on the owning JRatingCurvePanelWithVerticalDatum;
 * the panel, not this listener, reads which radio button is selected.
 */
package hec.rss.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VerticalDatumSelectRadioListener implements ActionListener {
    VerticalDatumSelectRadioListener(JRatingCurvePanelWithVerticalDatum ratingCurvePanel) {
        datum = ratingCurvePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        datum.selectRadioAction();
    }

    private JRatingCurvePanelWithVerticalDatum datum;
}
