/*
 * Holds references to the model, geometry, condition, station, injection and time-window objects
 * that a water quality run needs. Each field starts null and has a plain getter and setter.
 * Setters store the given reference without copying or checking it, so the holder and its callers
 * share the same objects and see each other's later changes. Nothing ties the fields together, so
 * they may be set in any order, and any field never set reads back as null.
 */
package hec.rss.wq.model;

import hec.model.RunTimeWindow;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.wqenginecore.BoundaryConditionSet;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.InitialConditionSet;
import hec.wqenginecore.dispersion.DispersionCoefSettings;
import hec.wqenginecore.massinjection.MassInjectionSet;
import hec.wqenginecore.massinjection.MassInjectionSite;
import hec.wqenginecore.metstation.MetStationSet;
import hec.wqenginecore.observed.ObsStationSet;
import hec.wqenginecore.parameter.ParameterSet;

import java.util.List;

public final class WqModelSettings
{
    private RssSystem system = null;
    private RssAlt alternative = null;
    private RssRun run = null;
    /**
     * The RssWQGeometry and the WqGeometry live in separate fields, and setting one never changes
     * the other.
     */
    private RssWQGeometry geometry = null;
    private WqGeometry wqGeometry = null;
    private ConstituentSet constituents = null;
    private ParameterSet parameters = null;
    private InitialConditionSet initialConditions = null;
    private BoundaryConditionSet boundaryConditions = null;
    private MetStationSet metStations = null;
    private DispersionCoefSettings dispersionCoefs = null;
    private ObsStationSet obsStations = null;
    private MassInjectionSet massInjections = null;
    /**
     * The site list is stored as given, so changes the caller later makes to that list show
     * through getMassInjectionSites.
     */
    private List<MassInjectionSite> massInjectionSites = null;
    private RunTimeWindow timeWindow = null;

    /**
     * Each getter returns the stored reference itself, or null if its setter was never called or
     * was given null.
     */
    public final RssSystem getSystem()
    {
        return system;
    }

    /**
     * Accepts null, which clears the field; no setter here rejects any value.
     */
    public final void setSystem(final RssSystem sys)
    {
        system = sys;
    }

    public final RssAlt getAlternative()
    {
        return alternative;
    }

    public final void setAlternative(final RssAlt alt)
    {
        alternative = alt;
    }

    public final RssWQGeometry getGeometry()
    {
        return geometry;
    }

    public final void setGeometry(final RssWQGeometry maps)
    {
        geometry = maps;
    }

    public final WqGeometry getWqGeometry()
    {
        return wqGeometry;
    }

    public final void setWqGeometry(final WqGeometry maps)
    {
        wqGeometry = maps;
    }

    public final ParameterSet getParameters()
    {
        return parameters;
    }

    public final void setParameters(final ParameterSet parameterList)
    {
        parameters = parameterList;
    }

    public final InitialConditionSet getInitialConditions()
    {
        return initialConditions;
    }

    public final void setInitialConditions(final InitialConditionSet initialConditionList)
    {
        initialConditions = initialConditionList;
    }

    public final BoundaryConditionSet getBoundaryConditions()
    {
        return boundaryConditions;
    }

    public final void setBoundaryConditions(final BoundaryConditionSet boundaryConditionList)
    {
        boundaryConditions = boundaryConditionList;
    }

    public final MetStationSet getMetStations()
    {
        return metStations;
    }

    public final void setMetStations(final MetStationSet metStationList)
    {
        metStations = metStationList;
    }

    public final DispersionCoefSettings getDispersionCoefs()
    {
        return dispersionCoefs;
    }

    public final void setDispersionCoefs(final DispersionCoefSettings dispersionSettingList)
    {
        dispersionCoefs = dispersionSettingList;
    }

    public final ObsStationSet getObsStations()
    {
        return obsStations;
    }

    public final void setObsStations(final ObsStationSet observedList)
    {
        obsStations = observedList;
    }

    public final MassInjectionSet getMassInjections()
    {
        return massInjections;
    }

    public final void setMassInjections(final MassInjectionSet massInjectionList)
    {
        massInjections = massInjectionList;
    }

    public final List<MassInjectionSite> getMassInjectionSites()
    {
        return massInjectionSites;
    }

    public final void setMassInjectionSites(final List<MassInjectionSite> massInjectionSiteList)
    {
        massInjectionSites = massInjectionSiteList;
    }

    public final RssRun getRun()
    {
        return run;
    }

    public final void setRun(final RssRun runArg)
    {
        run = runArg;
    }

    public final RunTimeWindow getTimeWindow()
    {
        return timeWindow;
    }

    public final void setTimeWindow(final RunTimeWindow rtw)
    {
        timeWindow = rtw;
    }

    public final ConstituentSet getConstituents()
    {
        return constituents;
    }

    public final void setConstituents(final ConstituentSet constituentList)
    {
        constituents = constituentList;
    }
}
