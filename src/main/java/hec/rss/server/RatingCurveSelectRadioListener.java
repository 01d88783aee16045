/*
 * Forwards any action event to selectRadioAction on the owning JRatingCurvePanel2; the event is
 * not passed along, so the panel reads the radio state itself.
 */
package hec.rss.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RatingCurveSelectRadioListener implements ActionListener {
    RatingCurveSelectRadioListener(JRatingCurvePanel2 ratingCurvePanel) {
        panel = ratingCurvePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        panel.selectRadioAction();
    }

    private JRatingCurvePanel2 panel;
}
