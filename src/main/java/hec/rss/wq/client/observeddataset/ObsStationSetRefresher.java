/*
 * A Runnable that passes the panel's own _obsStationSet back into its setObsStationSet, so running
 * it reloads the panel from its current set.
 */
package hec.rss.wq.client.observeddataset;

final class ObsStationSetRefresher
  implements Runnable
{
    private ObsStationSetSummaryPanel panel;


    ObsStationSetRefresher(ObsStationSetSummaryPanel panel)
    {
        this.panel = panel;
    }


    public final void run()
    {
        this.panel.setObsStationSet(this.panel._obsStationSet);
    }
}
