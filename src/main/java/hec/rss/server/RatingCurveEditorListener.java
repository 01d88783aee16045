/*
 * Replots the JRatingCurvePanel when a table cell edit is committed; a cancelled edit changes no
 * values, so it triggers nothing.
 */
package hec.rss.server;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class RatingCurveEditorListener implements CellEditorListener {
    RatingCurveEditorListener(JRatingCurvePanel ratingCurvePanel) {
        panel = ratingCurvePanel;
    }

    @Override
    public final void editingCanceled(ChangeEvent event) {}

    @Override
    public final void editingStopped(ChangeEvent event) {
        panel.ratingCurveReplot();
    }

    private JRatingCurvePanel panel;
}
