/*
 * Supplies the storage balance plot with data for one RSS system. The constructor fixes the
 * reservoir array and system storage definition, then builds a table through
 * ReservoirSysOp.getSystemStorageTable with one row per reservoir plus a final system row. It
 * derives each reservoir's plot bounds from that table and, when enabled, loads each reservoir's
 * storage time series from the run output. setTime then moves the current storages and elevations
 * to a step, and refreshZoneValues rebuilds the table and bounds when the step changes. Getters
 * read these arrays in place.
 */
package hec.rss.client.jfx;

import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordProxy;
import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;
import hec.rss.model.Element;
import hec.rss.model.ElementGraph;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirSysOp;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssSystem;
import hec.rss.model.StorageTables;
import hec.rss.model.SystemStorageZone;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import rma.lang.RmaMath;

/**
 * Storage plot model for a given RSS system.
 */
public final class RssSystemStoragePlotModel implements SystemStoragePlotModel
{
    /**
     * Reservoir storage constant.
     */
    public final static int STORAGE_MODE = 0;
    /**
     * Reservoir percent of zone value constant.
     */
    public final static int PERCENT_MODE = 1;
    /**
     * Reservoir elevation value constant.
     */
    public final static int ELEVATION_MODE = 2;
    /**
     * Array of reservoir names.
     */
    private List<String> reservoirNames = new ArrayList<>();
    /**
     * Array of desired bounds for each reservoir balance plot.
     */
    private List<Rectangle2D> balanceBounds = new ArrayList<>();
    /**
     * System reference.
     */
    private RssSystem system;
    /**
     * Reservoir element graph reference.
     */
    private ElementGraph elementGraph;
    /**
     * Run-time window reference.
     */
    private RunTimeWindow window;
    /**
     * System storage definition reference.
     */
    private StorageTables storageDefinition;
    /**
     * Array of reservoir elements in the system.
     */
    private ReservoirElement[] elements;
    /**
     * Array of zones in the system.
     */
    private SystemStorageZone[] zones;
    /**
     * Current storage for each reservoirs.
     */
    private double[] storages, elevations, elementValues;
    /**
     * Flags indicating whether each reservoir should be included in the
     * plot or not.
     */
    private boolean[] activeFlags;
    /**
     * System storage table (total system storage at each zone intersection).
     */
    private double[] systemStorageValues;
    /**
     * Names of the zones in the system.
     */
    private String[] zoneNames;
    /**
     * Storage or elevation table for each reservoir.
     */
    private double[][] balanceCurves;
    /**
     * Whether to load reservoir storage time series data from the run output.
     */
    private boolean useTsData = true;
    /**
     * Time series data for the reservoirs in a simulation.
     */
    private doubleArrayContainer[] tsContainers;
    /**
     * Current simulation step.
     */
    private int step = 0;
    /**
     * Current display mode (storage, percent of zone, or elevation).
     */
    private int displayMode = STORAGE_MODE;
    /**
     * Current system storage (sum of all reservoir storages). 
     */
    private double currentSystemStorage;
    
    /**
     * Construct a system model with the given RSS system, running window,
     * display mode, and array of reservoirs.
     * @param system RSS model system.
     * @param elementGraph Element graph of connectivity for RSS model system.
     * @param window Run-time window for the RSS model system.
     * @param modeName Plot display mode ("Storage", "Percent of Zone" or "Elevation").
     * @param elements Array of reservoir elements in the system.
     */
    public RssSystemStoragePlotModel(
        RssSystem system,
        ElementGraph elementGraph,
        RunTimeWindow window,
        String modeName,
        ReservoirElement[] elements
    )
    {
        // call with no storage definition, i.e. rebuild it
        this(system, elementGraph, window, modeName, elements, null, true);
    }
    
    /**
     * Full constructor for a RSS system storage plot.
     * @param system RSS model system.
     * @param elementGraph Element graph of connectivity for RSS model system.
     * @param window Run-time window for the RSS model system.
     * @param modeName Plot display mode ("Storage", "Percent of Zone" or "Elevation").
     * @param elements Array of reservoir elements in the system.
     * @param storageDefinition System storage definition (set of zones against
     * which total system storage is compared).  If null, one is built
     * by the PlotDataFactory class.
     * @param useTsData Whether to load reservoir storage time series data
     * from the run output.
     */
    public RssSystemStoragePlotModel(
        RssSystem system,
        ElementGraph elementGraph,
        RunTimeWindow window,
        String modeName,
        ReservoirElement[] elements,
        StorageTables storageDefinition,
        boolean useTsData
    )
    {
        // store arguments
        this.system = system;
        this.elementGraph = elementGraph;
        this.window = window;
        // useTsData is kept for setTime, which returns early when it is false, so a model built
        // with false keeps the storages set in this constructor.
        this.useTsData = useTsData;
        
        // storage definition from argument or generated by class factory
        // this is the system-wide storage definiton.  i.e. system
        // storage zone definitions and intersection points.  If null,
        // pass to class factory to build it.
        this.storageDefinition = 
            (
                (storageDefinition != null) ? 
                storageDefinition : 
                new PlotDataFactory().buildStorageDefinition(this.system)
            );
        
        // get reservoir elements or use the ones given as arguments
        this.elements = 
            ((elements == null) ? 
                new PlotDataFactory().getReservoirElements(this.system) : 
                elements);
        
        // get the plot data we want to use
        setDisplayMode(modeName);
        
        // storage is array of doubles per reservoir, activeFlags
        // signal whether to include each reservoir in balance plot
        if((this.elements != null) && (this.elements.length > 0))
        {
            // Per-reservoir arrays are sized to the element array, including any null slots, so
            // index ii here matches index ii in elements and in the table rows; every reservoir
            // starts active.
            this.storages = new double[this.elements.length];
            this.elevations = new double[this.elements.length];
            this.elementValues = new double[this.elements.length];
            this.activeFlags = new boolean[this.elements.length];
            for(int ii=0; ii<this.elements.length; ++ii)
            {
                this.activeFlags[ii] = true;
            }
        }
        
        // build balance curves from current settings
        // this is system storage zone value from system in last row
        this.recalculate();
        // recalculate leaves one row per reservoir followed by the system row, so the system row
        // index equals the reservoir count; for 6 reservoirs it is row 6 of 7. columnCount comes
        // from that row and is used for every reservoir row too.
        int systemStorageRow = this.elements.length;
        int columnCount = this.balanceCurves[systemStorageRow].length;
        
        // array of values for each reservoir plot
        // if there are no reservoirs, tsContainers should be null
        if((this.elements != null) && (this.elements.length > 0))
        {
            // One slot per reservoir, filled below only for reservoirs whose storage records are
            // found and loaded; other slots stay null.
            this.tsContainers = new doubleArrayContainer[this.elements.length];
        }
        else
        {
            this.tsContainers = null;
        }
        
        // calculate initial values and size balance bounds
        Vector tsRecords = new Vector<>();
        Vector runs = new Vector<>();
        // The run list handed to getTSRecords holds only the system's current run, so records are
        // looked up for that run alone.
        runs.add(this.system.getRssRun());
        
        // if time series records exist for a reservoir, get them and
        // set current storages and elevations from them, else use
        // an approximation based on the balance curve of the reservoir.
        TSDataSet tsData = null;
        if(this.useTsData)
        {
            // The output data set is initialized with the model's run window before any record is
            // loaded from it.
            tsData = this.system.getRssRun().getRegOutputTSData();
            tsData.initialize(this.window);
        }
        
        // Loops over reservoir rows only, stopping before the system row.
        for(int ii=0; ii<systemStorageRow; ++ii)
        {
            // for each non-null reservoir element
            ReservoirElement res;
            // Null elements get no name or bounds entry, so reservoirNames and balanceBounds are
            // shorter than elements when any slot is null.
            if((res = this.elements[ii]) != null)
            {
                // get its name and bounds based on balance curves
                String name = res.getName();
                this.reservoirNames.add(name);
                
                // Bounds take the system row's range as x and the reservoir row's range as y; a
                // system row running 0 to 300000 and a reservoir row 0 to 150000 give (0, 0,
                // 300000, 150000).
                Rectangle2D.Double bounds = new Rectangle2D.Double(
                    this.balanceCurves[systemStorageRow][0],
                    this.balanceCurves[ii][0],
                    this.balanceCurves[systemStorageRow][columnCount-1] -
                    this.balanceCurves[systemStorageRow][0],
                    this.balanceCurves[ii][columnCount-1] -
                    this.balanceCurves[ii][0]
                );
                this.balanceBounds.add(bounds);
                
                // get storage time series records from Element object
                tsRecords.clear();
                ((Element)res).getTSRecords(
                    RssModelVariableSet.getModelVariable(11),
                    tsRecords, runs
                );
                // any time series records found?
                if(tsRecords.size() > 0)
                {
                    // get TSRecordProxy and use for getting TSRecord
                    // to populate time series container
                    TSRecordProxy trp =
                        (TSRecordProxy)tsRecords.get(0);
                    // Only the first record found is used. With time series loading off, tsData is
                    // null, and the storage and elevation keep their default of zero.
                    if(tsData != null)
                    {
                        TSRecord tsRec = tsData.loadTSRecord(
                            trp.getName(), trp.getVariableId(),
                            this.system.getRssRun().getTimeWindowString()
                        );
                        this.tsContainers[ii] = tsRec.getTSContainer();
                        
                        // get current storages and elevations
                        this.storages[ii] = this.tsContainers[ii].array[0];
                        // The first stored value becomes the starting storage and is turned into
                        // an elevation through the reservoir's storage function; the setTime call
                        // below may replace both.
                        this.elevations[ii] = 
                            res.getStorageFunction().storageToElevation(
                                this.storages[ii]
                            );
                    }
                }
                // else if time series records do NOT exist,
                // use approximate storages and elevations
                else
                {
                    // Without records, the storage is taken from the middle column of the
                    // reservoir row: with 6 columns, columnCount/2 is 3, the fourth value.
                    this.storages[ii] = 
                        this.balanceCurves[ii][columnCount/2];
                    this.elevations[ii] = 
                        res.getStorageFunction().storageToElevation(
                                this.storages[ii]
                        );
                }
            }
        }
        
        // current simulation step set to starting step
        if((window != null) && (this.useTsData))
        {
            // Moves the current storages to the step whose index equals the lookback step count
            // and sums the system storage there; setTime ignores this when tsContainers is null.
            this.setTime(this.window.getNumLookbackSteps());
        }
        
        // zone values and names are array of string values
        int zoneCount = this.storageDefinition.getZoneCount();
        this.zones = this.storageDefinition.getStorageZones();
        if(this.zones != null)
        {
            // array of zone names from each zone in the storage definition
            this.zoneNames = new String[zoneCount];
            for(int ii=0; ii<zoneCount; ++ii)
            {
                this.zoneNames[ii] = this.zones[ii].getName();
            }
        }
        else
        {
            // attempt to give reasonable names to a three-zone definition
            if(zoneCount == 3)
            {
                // Without zone objects, only a three-zone definition gets fallback names; any
                // other count leaves zoneNames null.
                String[] array = new String[3];
                array[0] = "Inactive";
                array[1] = "Conservation";
                array[2] = "Flood Control";
                this.zoneNames = array;
            }
        }
    }
        
    /**
     * Re-calculate the balance curves for each reservoir based on
     * the current display mode and current storage definition.
     */
    private void recalculate()
    {
        // get step from time being displayed
        RunTimeStep rts = new RunTimeStep(this.window);
        // RunTimeStep carries the model's current step to the table builder, so the table reflects
        // the step last set through refreshZoneValues, which is zero at construction.
        rts.step = this.step;
        
        // re-calculate balance curves based on current display mode
        // (table type 0: storage, 1: percent of zone, 2: elevation)
        if(this.displayMode == STORAGE_MODE)
        {
            this.balanceCurves = ReservoirSysOp.getSystemStorageTable(
                this.system, this.elements, rts, 
                this.storageDefinition,
                0
            );
        }
        else if(this.displayMode == PERCENT_MODE)
        {
            this.balanceCurves = ReservoirSysOp.getSystemStorageTable(
                this.system, this.elements, rts,
                this.storageDefinition,
                1
            );
        }
        else
        {
            // Any display mode other than storage or percent falls through to the elevation table.
            this.balanceCurves = ReservoirSysOp.getSystemStorageTable(
                this.system, this.elements, rts,
                this.storageDefinition,
                2
            );
        }
        
        // read system storage values from array, last row
        this.systemStorageValues = 
            this.balanceCurves[this.balanceCurves.length-1];
    }

    @Override
    public final void setTime(int stepIndex)
    {
        // must have running window, reservoir array, and time series data
        // exit early if NOT
        if(
            (this.window == null) || (this.elements == null) ||
            (this.tsContainers == null) || !this.useTsData
        )
        {
            // Without a window, reservoirs, loaded containers or time series use, the current
            // storages stay as the constructor set them.
            return;
        }
        
        // store storage values for reservoirs at the current step being
        // displayed
        if((stepIndex >= 0) && (stepIndex <= this.window.getNumSteps()))
        {
            // Steps 0 through getNumSteps inclusive are accepted; other indices leave the previous
            // storages untouched. The sum is rebuilt from zero on each accepted call.
            this.currentSystemStorage = 0;
            for(int ii=0; ii<this.elements.length; ++ii)
            {
                if((this.elements[ii] == null) || (this.tsContainers[ii] == null))
                {
                    continue;
                }
                // Each reservoir's container must hold at least stepIndex+1 values.
                this.storages[ii] = this.tsContainers[ii].array[stepIndex];
                this.elevations[ii] = 
                    this.elements[ii].getStorageFunction().storageToElevation(
                        this.storages[ii]
                    );
                this.currentSystemStorage += this.storages[ii];
            }
        }
    }

    /**
     * Set the display mode from its name.
     * @param mode "Storage", "Percent of Zone" or "Elevation"; other
     * values leave the mode unchanged.
     */
    public final void setDisplayMode(String mode)
    {
        // set display mode as appropriate
        // storage and elevation each have their own units
        if("Storage".equals(mode))
        {
            // Names must match exactly, including case, so "storage" changes nothing.
            this.displayMode = STORAGE_MODE;
        }
        else if("Percent of Zone".equals(mode))
        {
            this.displayMode = PERCENT_MODE;
        }
        else if("Elevation".equals(mode))
        {
            this.displayMode = ELEVATION_MODE;
        }
    }

    @Override
    public final String getDisplayUnits()
    {
        // Returned when displayMode holds none of the three constants.
        String retval = "???";
        
        switch(this.displayMode)
        {
            case STORAGE_MODE:
            {
                retval = "ac-ft";
                break;
            }
            case PERCENT_MODE:
            {
                retval = "%";
                break;
            }
            case ELEVATION_MODE:
            {
                retval = "ft";
                break;
            }
        }
        
        return retval;
    }

    @Override
    public final int getReservoirCount()
    {
        // Counts named reservoirs, which excludes null element slots.
        return reservoirNames.size();
    }

    @Override
    public final String getReservoirNameAt(int index)
    {
        // The index follows reservoirNames, which lines up with elements only when no element slot
        // is null.
        return reservoirNames.get(index);
    }

    @Override
    public final Rectangle2D getReservoirBalanceBoundsAt(int index)
    {
        return balanceBounds.get(index);
    }

    @Override
    public final double[][] getReservoirBalanceCurveAt(int index)
    {
        if(this.balanceCurves == null)
        {
            return null;
        }
        
        // Row 0 of the result is the system row, used as x, and row 1 is the reservoir's row, used
        // as y, matching the constructor's bounds; both rows are the model's own arrays, not
        // copies.
        int systemStorageRow = this.balanceCurves.length - 1;
        return new double[][]
        {
            this.balanceCurves[systemStorageRow],
            this.balanceCurves[index]
        };
    }

    @Override
    public final int[] getNumValPerZone()
    {
        // number of values per zone from the storage definition
        int[] retval = this.storageDefinition.getZoneCounts();
        
        // none defined, use one value per zone
        if(retval == null)
        {
            // count zones
            int count = this.storageDefinition.getZoneCount();
            
            // fill array
            retval = new int[count];
            // With no counts defined, each zone is given one value, e.g. [1, 1, 1] for three
            // zones.
            Arrays.fill(retval, 1);
        }
        
        return retval;
    }

    @Override
    public final double getReservoirValueAt(int index)
    {
        double retval = 0.0;
        
        if(this.displayMode == ELEVATION_MODE)
        {
            // Elevation mode reports the elevation, percent mode the storage's percent of zone
            // and storage mode the stored storage value.
            retval = this.elevations[index];
        }
        else if(this.displayMode == PERCENT_MODE)
        {
            // The storage is placed between the columns of the reservoir's storage row at the
            // current step and read off the same columns of its percent row.
            RunTimeStep rts = new RunTimeStep(this.window);
            rts.step = this.step;
            double[] storageRow = ReservoirSysOp.getSystemStorageTable(
                this.system, this.elements, rts, this.storageDefinition, 0)[index];
            double[] percentRow = this.balanceCurves[index];
            int col = 1;
            while((col < storageRow.length - 1) && (this.storages[index] > storageRow[col]))
            {
                ++col;
            }
            retval = RmaMath.linearInterpolate(storageRow[col-1], percentRow[col-1],
                storageRow[col], percentRow[col], this.storages[index]);
        }
        else
        {
            retval = this.displayMode;
            retval = this.storages[index];
        }
        
        return retval;
    }

    @Override
    public final void refreshZoneValues(int step)
    {
        // we don't re-calculate values if the step hasn't changed
        if(this.step != step)
        {
            // set step and recalculate tables
            this.step = step;
            // The table is rebuilt for the new step and the bounds list replaced; reservoirNames
            // is left unchanged.
            this.recalculate();
            
            // bounds for plots of each reservoir
            // use last row for system storage, not another reservoir
            int systemStorageRow = this.elements.length;
            int columnCount = this.balanceCurves[systemStorageRow].length;
            this.balanceBounds = new ArrayList<>();
            // Every non-null reservoir row gets a bounds entry, computed the same way as in the
            // constructor.
            for(int ii=0; ii<systemStorageRow; ++ii)
            {
                if(this.elements[ii] == null)
                {
                    continue;
                }
                Rectangle2D.Double bounds = new Rectangle2D.Double(
                    this.balanceCurves[systemStorageRow][0],
                    this.balanceCurves[ii][0],
                    this.balanceCurves[systemStorageRow][columnCount-1] -
                    this.balanceCurves[systemStorageRow][0],
                    this.balanceCurves[ii][columnCount-1] -
                    this.balanceCurves[ii][0]
                );
                this.balanceBounds.add(bounds);
            }
        }
    }

    @Override
    public final double getReservoirStorageAt(int index)
    {
        return this.storages[index];
    }

    @Override
    public final double getCurrentSystemStorage()
    {
        // Only updated by setTime, so it stays zero when the model does not use time series.
        return this.currentSystemStorage;
    }

    @Override
    public final int getSystemStorageZoneCount()
    {
        // get count from storage definition
        return this.storageDefinition.getZoneCount();
    }

    @Override
    public final double[] getSystemStorageZoneValueArray()
    {
        return this.systemStorageValues;
    }

    @Override
    public final double getSystemStorageZoneValueAt(int index)
    {
        return this.systemStorageValues[index];
    }

    @Override
    public final String getSystemStorageZoneNameAt(int index)
    {
        // zoneNames may be null when the definition has no zone objects and does not have exactly
        // three zones.
        return this.zoneNames[index];
    }

    @Override
    public final double getReservoirStorageZoneValueAt(
        int index, int zoneIndex)
    {
        // index selects a reservoir row, or the system row at the reservoir count; zoneIndex
        // selects a column.
        return this.balanceCurves[index][zoneIndex];
    }

    @Override
    public final double[] getReservoirStorageZoneValuesAt(int index)
    {
        // Returns the model's own row array, with the system row at the index equal to the
        // reservoir count.
        return this.balanceCurves[index];
    }
}
