/*
 * The water-quality options of an alternative (RssAlt.getWaterQualityOptions()): whether the
 * alternative's computes run water quality, the WQ compute settings edited on the alternative
 * editor's WQ compute-options tab (time step, threads, output steps, mass/concentration, solution
 * order, coupled compute) and the constituent set the alternative computes. The alternative
 * writes them as lines of its file (keys of toLines()) and hands them back through parseLine.
 */
package hec.rss.wq.model;

import hec.clientapp.model.ManagerProxy;
import hec.clientapp.model.ManagerProxyList;
import hec.clientapp.model.ManagerProxyListContainer;
import hec.rss.model.RssAlt;

import java.util.LinkedHashMap;
import java.util.Map;

import rma.util.RMAIO;

public class AltWaterQualityOptions
{
    private boolean runWq = false;
    /** Step count and unit code (1 minutes, 2 hours, 3 days); -1 means "as the run control". */
    private int timestep = -1;
    private int timestepIncrement = -1;
    private int numberThreads = 1;
    private int numberOutputTimeSteps = 1;
    private boolean preserveConcentration = false;
    private boolean firstOrderSolution = false;
    private boolean coupledFlowWQCompute = false;
    /** Index of the constituent-set manager the alternative computes; -1 for the first one. */
    private int constituentSetId = -1;
    /** Index of the WQ geometry manager the alternative computes; -1 for the first one of its network. */
    private int geometryId = -1;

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

    public int getTimestep()
    {
        return timestep;
    }

    public void setTimestep(int timestep)
    {
        this.timestep = timestep;
    }

    public int getTimestepIncrement()
    {
        return timestepIncrement;
    }

    public void setTimestepIncrement(int timestepIncrement)
    {
        this.timestepIncrement = timestepIncrement;
    }

    public int getNumberThreads()
    {
        return numberThreads;
    }

    public void setNumberThreads(int numberThreads)
    {
        this.numberThreads = numberThreads;
    }

    public int getNumberOutputTimeSteps()
    {
        return numberOutputTimeSteps;
    }

    public void setNumberOutputTimeSteps(int numberOutputTimeSteps)
    {
        this.numberOutputTimeSteps = numberOutputTimeSteps;
    }

    public boolean getPreserveConcentration()
    {
        return preserveConcentration;
    }

    public void setPreserveConcentration(boolean preserveConcentration)
    {
        this.preserveConcentration = preserveConcentration;
    }

    public boolean getFirstOrderSolution()
    {
        return firstOrderSolution;
    }

    public void setFirstOrderSolution(boolean firstOrderSolution)
    {
        this.firstOrderSolution = firstOrderSolution;
    }

    public boolean getCoupledFlowWQCompute()
    {
        return coupledFlowWQCompute;
    }

    public void setCoupledFlowWQCompute(boolean coupledFlowWQCompute)
    {
        this.coupledFlowWQCompute = coupledFlowWQCompute;
    }

    public int getConstituentSetId()
    {
        return constituentSetId;
    }

    public void setConstituentSetId(int constituentSetId)
    {
        this.constituentSetId = constituentSetId;
    }

    /**
     * The constituent-set manager of the alternative, loaded from the alternative's proxy list:
     * the one with the stored index, or the first one when none is stored. Null when there is none.
     */
    public ConstituentSetManager getConstituentSetManager(RssAlt alt)
    {
        ManagerProxyList list = alt == null ? null : alt.getProxyList();
        ManagerProxyListContainer container = list == null ? null : list.getContainer();
        if (container == null)
        {
            return null;
        }
        for (ManagerProxy proxy : container.getManagerProxyList("rss", ConstituentSetManager.class.getName()))
        {
            if (constituentSetId < 0 || proxy.getIndex() == constituentSetId)
            {
                return (ConstituentSetManager) proxy.loadManager(null, null);
            }
        }
        return null;
    }

    public int getGeometryId()
    {
        return geometryId;
    }

    public void setGeometryId(int geometryId)
    {
        this.geometryId = geometryId;
    }

    /**
     * The WQ geometry of the alternative, loaded from the alternative's proxy list: the one with
     * the stored index, or else the first one built on the alternative's network. Null when none.
     */
    public WqGeometry getWqGeometry(RssAlt alt)
    {
        ManagerProxyList list = alt == null ? null : alt.getProxyList();
        ManagerProxyListContainer container = list == null ? null : list.getContainer();
        if (container == null)
        {
            return null;
        }
        for (ManagerProxy proxy : container.getManagerProxyList("rss", WqGeometry.class.getName()))
        {
            if (geometryId >= 0 ? proxy.getIndex() == geometryId : true)
            {
                WqGeometry geometry = (WqGeometry) proxy.loadManager(null, null);
                if (geometry != null && (geometryId >= 0 || geometry.getNetworkId() == alt.getSystemIndex()))
                {
                    return geometry;
                }
            }
        }
        return null;
    }

    /** The options as key/value lines of the alternative's file. */
    public Map<String, Object> toLines()
    {
        Map<String, Object> lines = new LinkedHashMap<>();
        lines.put("WQTimeStep", timestep);
        lines.put("WQTimeStepIncrement", timestepIncrement);
        lines.put("WQNumberThreads", numberThreads);
        lines.put("WQNumberOutputTimeSteps", numberOutputTimeSteps);
        lines.put("WQPreserveConcentration", preserveConcentration);
        lines.put("WQFirstOrderSolution", firstOrderSolution);
        lines.put("WQCoupledCompute", coupledFlowWQCompute);
        lines.put("WQConstituentSet", constituentSetId);
        lines.put("WQGeometry", geometryId);
        return lines;
    }

    /** Reads one line of the alternative's file written by toLines; false when the key is not one of them. */
    public boolean parseLine(String key, String token)
    {
        switch (key)
        {
        case "WQTimeStep": timestep = RMAIO.parseInt(token, -1); return true;
        case "WQTimeStepIncrement": timestepIncrement = RMAIO.parseInt(token, -1); return true;
        case "WQNumberThreads": numberThreads = RMAIO.parseInt(token, 1); return true;
        case "WQNumberOutputTimeSteps": numberOutputTimeSteps = RMAIO.parseInt(token, 1); return true;
        case "WQPreserveConcentration": preserveConcentration = Boolean.parseBoolean(token); return true;
        case "WQFirstOrderSolution": firstOrderSolution = Boolean.parseBoolean(token); return true;
        case "WQCoupledCompute": coupledFlowWQCompute = Boolean.parseBoolean(token); return true;
        case "WQConstituentSet": constituentSetId = RMAIO.parseInt(token, -1); return true;
        case "WQGeometry": geometryId = RMAIO.parseInt(token, -1); return true;
        default: return false;
        }
    }
}
