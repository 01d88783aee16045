/*
 * The water-quality part of one compute run: made by the run (RssRun) when its alternative runs
 * water quality, and finalized once when the compute ends, normally or through a failing rule
 * (ScriptOpRule finalizes it before it rethrows). It ties the run to its alternative's WQ
 * geometry and constituents (found through the alternative's water-quality options, see
 * setAlternative) and to the engine adapter that answers the WQ operation rules.
 */
package hec.rss.wq.model;

import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.WQEngineAdapter;
import hec.wqengineimpl.WQConstituent;

public class WQRun
{
    private final RssRun rssRun;
    private boolean finalized = false;
    private RssAlt alternative;
    private RssWQGeometry rssWQGeometry;
    private ConstituentSet constituentSet;
    private WQEngineAdapter engineAdapter;

    public WQRun(RssRun rssRun)
    {
        this.rssRun = rssRun;
        setAlternative(rssRun.getAlternative());
    }

    public RssRun getRssRun()
    {
        return rssRun;
    }

    /**
     * Takes the WQ geometry and constituent set from the alternative's water-quality options;
     * they stay null when the alternative names none.
     */
    public void setAlternative(RssAlt alt)
    {
        alternative = alt;
        rssWQGeometry = null;
        constituentSet = null;
        if (alt == null || !alt.hasWaterQualityOptions())
        {
            return;
        }
        AltWaterQualityOptions options = alt.getWaterQualityOptions();
        WqGeometry geometry = options.getWqGeometry(alt);
        rssWQGeometry = geometry != null ? geometry.getRssWqGeometry() : null;
        ConstituentSetManager constituents = options.getConstituentSetManager(alt);
        constituentSet = constituents != null ? constituents.getSet() : null;
    }

    public RssAlt getAlternative()
    {
        return alternative;
    }

    public RssWQGeometry getRssWQGeometry()
    {
        return rssWQGeometry;
    }

    /** The constituent of the run's set with that name or display name; null when there is none. */
    public WQConstituent getWQConstituent(String name)
    {
        if (constituentSet == null || name == null)
        {
            return null;
        }
        for (Constituent constituent : constituentSet.getConstituentList())
        {
            if (constituent instanceof WQConstituent
                    && (name.equals(constituent.getName()) || name.equals(constituent.getDisplayName())))
            {
                return (WQConstituent) constituent;
            }
        }
        return null;
    }

    /** The engine adapter of the run, made on first use. */
    public WQEngineAdapter getWQEngineAdapter()
    {
        if (engineAdapter == null)
        {
            engineAdapter = new WQEngineAdapter();
        }
        return engineAdapter;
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
