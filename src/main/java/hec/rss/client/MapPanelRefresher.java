/*
 * A Runnable that revalidates and repaints the frame's map panel, so a layout refresh can be
 * queued as one task.
 */
package hec.rss.client;

final class MapPanelRefresher implements Runnable {

    private RssFrame _frame;

    MapPanelRefresher(RssFrame frame) {
        _frame = frame;
    }

    public final void run() {
        _frame.getMapPanel().revalidate();
        _frame.getMapPanel().repaint();

    }
}
