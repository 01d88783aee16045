/*
 * ActionListener that repaints the scale of the panel it holds whenever an action fires; it makes
 * the same call RegionsPaintScaleTask makes as a Runnable.
 */
package hec.rss.wq.client.geometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Action listener that repaints the scale of the panel.
 *
 */
final class PaintScaleActionListener implements ActionListener {

    private RegionsDrawDataPanel panel;

    PaintScaleActionListener(RegionsDrawDataPanel regionsDrawDataPanel) {
        panel = regionsDrawDataPanel;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        panel.paintScale();
    }
}
