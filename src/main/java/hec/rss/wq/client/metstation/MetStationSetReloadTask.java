/*
 * Runnable that makes the panel reapply its own current station set. The set is read from
 * _metStationSet when the task runs, not when it is made.
 */
package hec.rss.wq.client.metstation;

/**
 * Task that reloads the station set of a MetStationSetSummaryPanel
 */
final class MetStationSetReloadTask implements Runnable {
    private MetStationSetSummaryPanel panel;

    MetStationSetReloadTask(MetStationSetSummaryPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        panel.setMetStationSet(panel._metStationSet);
    }
}
