/*
 * The water-quality options of an alternative (RssAlt.getWaterQualityOptions()). So far it holds
 * whether the alternative's computes run water quality; the WQ compute settings join it with the
 * WQ compute (P26).
 */
package hec.rss.wq.model;

public class AltWaterQualityOptions
{
    private boolean runWq = false;

    /**
     * True when a compute of the alternative runs water quality along with the flows.
     */
    public boolean shouldRunWq()
    {
        return runWq;
    }

    public void setRunWq(boolean runWq)
    {
        this.runWq = runWq;
    }
}
