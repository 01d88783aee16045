/*
 * Builds the reservoir array and system storage definition that RssSystemStoragePlotModel uses
 * when it is given none. Both methods ask the system for its ReservoirElement instances, copy them
 * into an array in list order, and return null when the system reports no list.
 * buildStorageDefinition then hands that array to ReservoirSysOp.getSystemDefinition. The
 * description, rule and operation group are only stored, and toString returns the description.
 */
package hec.rss.client.jfx;

import hec.rss.model.OpRule;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirSysOp;
import hec.rss.model.RssSystem;
import hec.rss.model.StorageTables;

import java.util.List;

/**
 * Factory class for building zones and balance tables of a RSS system.
 */
public final class PlotDataFactory
{
    /**
     * Mode value for storage plots.
     */
    public final static int STORAGE_MODE = 0;
    /**
     * Mode value for percent of zone plots.
     */
    public final static int PERCENT_MODE = 1;
    /**
     * Mode value for elevation plots.
     */
    public final static int ELEVATION_MODE = 2;
    /**
     * Display mode for this data.
     */
    private int mode = STORAGE_MODE;
    /**
     * Description of the data factory.
     */
    private String description = "All Reservoirs Implicit Balance";
    /**
     * Operating rule.
     */
    private OpRule rule;
    /**
     * System operating grouping.
     */
    private ReservoirSysOp sysOp;
    
    /**
     * Construct an empty data factory.
     */
    public PlotDataFactory()
    {
        
    }
    
    /**
     * Construct a data factory with the given description, rule, and
     * operation group.
     * @param description Single-line description of the contents of this factory.
     * @param mode Display mode (not used).
     * @param rule Operating rule.
     * @param sysOp System operating grouping.
     */
    public PlotDataFactory(
        String description,
        int mode,
        OpRule rule,
        ReservoirSysOp sysOp
    )
    {
        // The mode argument is not stored, so mode keeps its default of STORAGE_MODE.
        this.description = description;
        this.rule = rule;
        this.sysOp = sysOp;
    }

    @Override
    public final String toString()
    {
        return this.description;
    }
    
    /**
     * Build a storage definition for the given system.
     * @param system RSS model system.
     * @return Storage definition containing zone names and definition points.
     */
    public final StorageTables buildStorageDefinition(RssSystem system)
    {
        switch(this.mode)
        {
            case STORAGE_MODE:
            case PERCENT_MODE:
            case ELEVATION_MODE:
            {
                // valid mode
                break;
            }
        }
        
        // exit early if no reservoirs
        List resVector = system.getElementVectorByClass(
            ReservoirElement.class);
        // An empty list passes this check and yields an empty array, which is still handed to
        // getSystemDefinition.
        if(resVector == null)
        {
            return null;
        }
        
        // transform the vector to an array
        ReservoirElement[] resArray = new ReservoirElement[resVector.size()];
        for(int ii=0; ii<resVector.size(); ++ii)
        {
            // The cast requires every listed object to be a ReservoirElement; any other type
            // throws ClassCastException.
            resArray[ii] = 
                ((ReservoirElement)resVector.get(ii));
        }
        
        // use array to build system storage definition
        return ReservoirSysOp.getSystemDefinition(system, resArray);
    }
    
    /**
     * Extract an array of reservoir elements from a given RSS model system.
     * @param system RSS model system containing reservoirs.
     * @return Array of reservoir elements in the given RSS system.
     */
    public final ReservoirElement[] getReservoirElements(RssSystem system)
    {
        switch(this.mode)
        {
            case STORAGE_MODE:
            case PERCENT_MODE:
            case ELEVATION_MODE:
            {
                // valid mode
                break;
            }
        }

        // exit early if no reservoirs
        List vector = system.getElementVectorByClass(ReservoirElement.class);
        // A null list gives null, while an empty list gives a zero-length array.
        if(vector == null)
        {
            return null;
        }
        
        // else return an array by copying from vector
        ReservoirElement[] retval = 
            new ReservoirElement[vector.size()];
        for(int ii=0; ii<vector.size(); ++ii)
        {
            // Elements keep the order of the system's list.
            retval[ii] = (ReservoirElement)vector.get(ii);
        }
        
        return retval;
    }
}
