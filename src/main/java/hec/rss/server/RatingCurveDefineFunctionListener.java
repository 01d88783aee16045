/*
 * Forwards any action event to the JRatingCurvePanel2 it was built with, which opens its
 * define-function dialog; the event itself is ignored.
 */
package hec.rss.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RatingCurveDefineFunctionListener implements ActionListener {
    RatingCurveDefineFunctionListener(JRatingCurvePanel2 ratingCurvePanel) {
        panel = ratingCurvePanel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        panel.displayDefineFunctionDialog();
    }

    private JRatingCurvePanel2 panel;
}
