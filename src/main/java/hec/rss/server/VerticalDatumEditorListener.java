/*
 * Replots the nested curve panel of a JRatingCurvePanelWithVerticalDatum each time a cell edit is
 * committed, while cancelled edits do nothing. The owner reference is stored but not read by this
 * listener.
 */
package hec.rss.server;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class VerticalDatumEditorListener implements CellEditorListener {
    VerticalDatumEditorListener(JRatingCurvePanelWithVerticalDatum.RatingCurvePanel ratingCurvePanel,
            JRatingCurvePanelWithVerticalDatum ownerPanel) {
        curvePanel = ratingCurvePanel;
        datum = ownerPanel;
    }

    @Override
    public final void editingCanceled(ChangeEvent event) {}

    @Override
    public final void editingStopped(ChangeEvent event) {
        curvePanel.replot();
    }

    private JRatingCurvePanelWithVerticalDatum datum;
    private JRatingCurvePanelWithVerticalDatum.RatingCurvePanel curvePanel;
}
