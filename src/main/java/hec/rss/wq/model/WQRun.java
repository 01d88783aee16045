/*
 * The water-quality part of one compute run: made by the run (RssRun) when its alternative runs
 * water quality, and finalized once when the compute ends, normally or through a failing rule
 * (ScriptOpRule finalizes it before it rethrows). The WQ engine's part of the run joins it with
 * the WQ compute (P26).
 */
package hec.rss.wq.model;

import hec.rss.model.RssRun;

public class WQRun
{
    private final RssRun rssRun;
    private boolean finalized = false;

    public WQRun(RssRun rssRun)
    {
        this.rssRun = rssRun;
    }

    public RssRun getRssRun()
    {
        return rssRun;
    }

    /**
     * Closes the WQ compute of the run; later calls do nothing.
     */
    public void finalizeCompute()
    {
        if (finalized)
        {
            return;
        }
        finalized = true;
        rssRun.printMessage("Water quality compute finalized");
    }
}
