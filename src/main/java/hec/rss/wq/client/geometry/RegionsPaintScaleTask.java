/*
 * Runnable that calls paintScale on the panel it was built with, so the repaint can be handed off
 * as a task.
 */
package hec.rss.wq.client.geometry;

/**
 *  Runnable that repaints the scale of the panel.
 *
 */
final class RegionsPaintScaleTask implements Runnable {

    private RegionsDrawDataPanel panel;

    RegionsPaintScaleTask(RegionsDrawDataPanel regionsDrawDataPanel) {
        panel = regionsDrawDataPanel;
    }

    public final void run() {
        panel.paintScale();
    }
}
