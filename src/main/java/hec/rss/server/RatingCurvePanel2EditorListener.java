/*
 * Replots the nested rating-curve panel, not the owning JRatingCurvePanel2, whenever a cell edit
 * is committed. Cancelled edits do nothing. The owner reference is kept but never read here.
 */
package hec.rss.server;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class RatingCurvePanel2EditorListener implements CellEditorListener {
    RatingCurvePanel2EditorListener(JRatingCurvePanel2.RatingCurvePanel ratingCurvePanel,
            JRatingCurvePanel2 ownerPanel) {
        curvePanel = ratingCurvePanel;
        panel = ownerPanel;
    }

    @Override
    public final void editingCanceled(ChangeEvent event) {}

    @Override
    public final void editingStopped(ChangeEvent event) {
        curvePanel.replot();
    }

    private JRatingCurvePanel2 panel;
    private JRatingCurvePanel2.RatingCurvePanel curvePanel;
}
