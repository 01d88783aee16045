/*
 * The water-quality part of one compute run: made by the run (RssRun) when its alternative runs
 * water quality, and finalized once when the compute ends, normally or through a failing rule
 * (ScriptOpRule finalizes it before it rethrows). It ties the run to its alternative's WQ
 * geometry and constituents (found through the alternative's water-quality options, see
 * setAlternative) and to the engine adapter that answers the WQ operation rules. Before the
 * compute, checkModel fills the run's WqModelSettings and runs the consistency checks on it.
 */
package hec.rss.wq.model;

import hec.clientapp.model.ManagerProxy;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.model.dispersionCoeff.DispersionSetManager;
import hec.rss.wq.model.massinjection.MassInjectionManager;
import hec.rss.wq.model.massinjection.MassInjectionSetManager;
import hec.rss.wq.model.wqParameters.ParameterSetManager;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.WQEngineAdapter;
import hec.wqenginecore.massinjection.MassInjectionSite;
import hec.wqengineimpl.WQConstituent;

import java.util.ArrayList;

public class WQRun
{
    private final RssRun rssRun;
    private boolean finalized = false;
    private RssAlt alternative;
    private WqGeometry wqGeometry;
    private ConstituentSetManager constituentSetManager;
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
        wqGeometry = null;
        constituentSetManager = null;
        rssWQGeometry = null;
        constituentSet = null;
        if (alt == null || !alt.hasWaterQualityOptions())
        {
            return;
        }
        AltWaterQualityOptions options = alt.getWaterQualityOptions();
        wqGeometry = options.getWqGeometry(alt);
        rssWQGeometry = wqGeometry != null ? wqGeometry.getRssWqGeometry() : null;
        constituentSetManager = options.getConstituentSetManager(alt);
        constituentSet = constituentSetManager != null ? constituentSetManager.getSet() : null;
    }

    /**
     * Fills the run's WqModelSettings and runs the consistency checks on it, printing their result
     * to the run; false when a check failed. The geometry and constituent set are the
     * alternative's; the WQ parameters are the set for that constituent set in the geometry's
     * parameter manager, the initial and boundary conditions, dispersion and mass injections the
     * first sets tied to the geometry (and to the constituent set, where a set has one), the met
     * and observed data and the injection sites the watershed's first sets of their kind.
     */
    public boolean checkModel()
    {
        WqModelSettings modelSettings = new WqModelSettings();
        modelSettings.setSystem(rssRun.getNetwork());
        modelSettings.setAlternative(alternative);
        modelSettings.setRun(rssRun);
        modelSettings.setTimeWindow(rssRun.getRunTimeWindow());
        modelSettings.setWqGeometry(wqGeometry);
        modelSettings.setGeometry(rssWQGeometry);
        modelSettings.setConstituents(constituentSet);
        if (wqGeometry != null && constituentSetManager != null)
        {
            int setId = constituentSetManager.getIndex();
            ParameterSetManager parameters = linkedManager(ParameterSetManager.class);
            if (parameters != null && parameters.getConstituentSetIds().contains(setId))
            {
                modelSettings.setParameters(parameters.getSet(setId));
            }
            InitialConditionSetManager initialConditions = linkedManager(InitialConditionSetManager.class);
            modelSettings.setInitialConditions(initialConditions != null ? initialConditions.getSet() : null);
            BoundaryConditionSetManager boundaryConditions = linkedManager(BoundaryConditionSetManager.class);
            modelSettings.setBoundaryConditions(boundaryConditions != null ? boundaryConditions.getSet() : null);
            MetData met = linkedManager(MetData.class);
            modelSettings.setMetStations(met != null ? met.getMetStationSet() : null);
            ObsDatasetManager observed = linkedManager(ObsDatasetManager.class);
            modelSettings.setObsStations(observed != null ? observed.getObsStationSet() : null);
            DispersionSetManager dispersion = linkedManager(DispersionSetManager.class);
            modelSettings.setDispersionCoefs(dispersion != null ? dispersion.getSet() : null);
            MassInjectionSetManager massInjections = linkedManager(MassInjectionSetManager.class);
            modelSettings.setMassInjections(massInjections != null ? massInjections.getSet() : null);
            MassInjectionManager sites = linkedManager(MassInjectionManager.class);
            modelSettings.setMassInjectionSites(sites != null ? new ArrayList<MassInjectionSite>(sites.getMassInjectionSites()) : null);
        }
        RssWQConsistencyChecker checker = new RssWQConsistencyChecker(modelSettings);
        checker.runAllChecks(true);
        return !checker.getFailed();
    }

    /**
     * The first manager of the type in the alternative's workspace tied, for a GeometryManager, to
     * the run's geometry and, for a ConstituentManager, to its constituent set; null when there is
     * none.
     */
    private <T> T linkedManager(Class<T> type)
    {
        for (ManagerProxy proxy : alternative.getProxyList().getContainer().getManagerProxyList("rss", type.getName()))
        {
            T manager = type.cast(proxy.loadManager(null, null));
            if (manager != null && (!(manager instanceof GeometryManager) || ((GeometryManager) manager).getGeometryId() == wqGeometry.getIndex())
                    && (!(manager instanceof ConstituentManager)
                    || ((ConstituentManager) manager).getConstituentSetId() == constituentSetManager.getIndex()))
            {
                return manager;
            }
        }
        return null;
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
