/*
 * Reads a run's output time series from its DSS output file over the run time window and wraps
 * them as TimeSeriesDataSet objects. Each lookup starts from a TSRecordProxy, taken from a water
 * account, a reservoir's storage function or a storage zone. It goes through the run's registry
 * data set to a DSS pathname, which is read through the run's DSS manager. Reservoirs, operation
 * sets and zones are chosen through the water account set's storage zone references, so index
 * arguments are positions in that list. Guide curve and storage series are returned as differences
 * from the referenced zone.
 */
package hec.rss.model;

import hec.clientapp.model.TSDataSet;
import hec.clientapp.model.TSRecordProxy;
import hec.gfx2d.TimeSeriesDataSet;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.TSRecord;
import hec.rss.client.ChoiceItem;

import java.io.FileNotFoundException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import mil.army.usace.hec.rmi.csinterface.DSSManager;

public class ReservoirTimeSeriesLoader {
    private final WaterAccountSet waterAccountSet;
    private final RssRun run;

    /**
     * The water account set is fetched once here and used by every later lookup.
     */
    public ReservoirTimeSeriesLoader(RssRun run) {
        RssAlt alternative = run.getAlternative();
        waterAccountSet = alternative.getWaterAccountSet();
        this.run = run;
    }

    /**
     * reads a time series from the run's dss output file over the run time window
     * @param pathName full dss pathname
     * @return the container read, or an empty container if reading failed
     */
    public TimeSeriesContainer readTimeSeries(String pathName){
        // Starting empty means a failed read still returns a non-null container.
        TimeSeriesContainer container = new TimeSeriesContainer();
        HecTime userStartTime = run.getRunTimeWindow().getStartTime();
        HecTime userEndTime = run.getRunTimeWindow().getEndTime();
        DSSManager manager = this.run.getDSSFileManager();
        DSSIdentifier id = new DSSIdentifier(this.run.getDSSOutputFile(), pathName);
        id.setTimeWindow(userStartTime, userEndTime);
        try {
            container = manager.readTS(id, true);
        } catch (RemoteException | FileNotFoundException ex) {
            Logger.getLogger(ReservoirTimeSeriesLoader.class.getName()).log(Level.WARNING,
                    "Failed to retrieve time series container with dss path: " + pathName + " " + ex);
        }
        return container;
    }
    
    /**
     * Finds the record behind water account 0's active proxy at accountIndex, copies its DSS
     * pathname and replaces only the B part with the item's key. For example,
     * /A/RES1/FLOW/D/1DAY/F/ with key RES2 becomes /A/RES2/FLOW/D/1DAY/F/.
     */
    public TimeSeriesDataSet getTimeSeriesDataSet(ChoiceItem item, int accountIndex) {
      
      String partB = item.getKey();
      
      String newPath = null;

      // use Water account 0 for the TSRecordProxy
      WaterAccount wa = waterAccountSet.getWaterAccounts().get(0);

      // locate the time series record proxy
      TSRecordProxy rec = wa.getActiveTSProxy(accountIndex);

      if (rec != null) {
        // Retrieve the TSRecord from registry given the record
        TSDataSet ds = run.getRegOutputTSData();
        // accountIndex is passed again as the second argument of the registry lookup.
        TSRecord actual = ds.getTSRecord(rec.getName(), accountIndex);
        if (actual != null) {
          // we have a record. Retrieve the pathname and modify the part B with the supplied
          // key.
          String path = actual.getDSSPathname();
          DSSPathname pathname = new DSSPathname(path);
          pathname.setBPart(partB);
          newPath = pathname.toString();
        }
      }
      
      TimeSeriesContainer tsc = newPath == null ? new TimeSeriesContainer() : readTimeSeries(newPath);
      return new TimeSeriesDataSet(tsc);
    }

    /**
     * Returns the reservoir of the storage zone reference at the given index, or null.
     */
    public ReservoirElement getReservoirElement(int index) {
        // index is a position in the water account set's zone references, not a system element
        // index; the reference supplies that. A null list or null entry gives null, and an
        // out-of-range index throws from List.get.
        List<StorageZoneRef> storageZoneReferences = waterAccountSet.getResZoneRefs();
        if (storageZoneReferences == null) {
            return null;
        }

        StorageZoneRef resZoneRef = storageZoneReferences.get(index);

        if (resZoneRef == null) {
            return null;
        }

        int resIndex = resZoneRef.getReservoirIndex();
        RssSystem system = run.getAlternative().getSystem();

        return (ReservoirElement) system.getElement(resIndex);
    }

    /**
     * Find the operation set selected for the reservoir at the given index
     */
    private OpSet getOpSet(int index) {
        OpSet opSet = null;
        ReservoirElement selectedReservoir = getReservoirElement(index);
        if (selectedReservoir != null) {
            RssAlt alternative = run.getAlternative();
            // The selection comes from the alternative, keyed by the reservoir's _index.
            int resOpSetSelection = alternative.getResOpSetSelection(selectedReservoir._index);
            opSet = selectedReservoir.getReservoirOp().getOperationSet(resOpSetSelection);
        }
        return opSet;
    }

    private TimeSeriesContainer readZoneTimeSeries(StorageZone storageZone, int index) {
        TimeSeriesContainer tsc = null;

        OpSet opSet = getOpSet(index);
        if (opSet == null) {
            return tsc;
        }

        // The zone's full name within the selected operation set picks the proxy, and the same
        // code 78 is passed to the registry lookup.
        TSRecordProxy tsrProxy = storageZone.getOpSet()
                .getTSRecordProxy(opSet.getFullZoneName(storageZone), 78);

        TSDataSet ds = this.run.getRegOutputTSData();
        TSRecord tsr = ds.getTSRecord(tsrProxy.getName(), 78);
        HecTime userStartTime = this.run.getRunTimeWindow().getStartTime();
        HecTime userEndTime = this.run.getRunTimeWindow().getEndTime();
        DSSManager manager = this.run.getDSSFileManager();
        // Reads directly instead of through readTimeSeries, so a failed read leaves tsc null,
        // which getZoneDifference treats as no data.
        DSSIdentifier id = new DSSIdentifier(this.run.getDSSOutputFile(), tsr.getDSSPathname());
        id.setTimeWindow(userStartTime, userEndTime);
        try {
            tsc = manager.readTS(id, true);
        } catch (RemoteException | FileNotFoundException ex) {
            // The log falls back to an empty reservoir name when the index no longer resolves.
            String resName = "";
            ReservoirElement reservoir = getReservoirElement(index);
            if (reservoir != null) {
                resName = reservoir.getDisplayName();
            }
            String zoneIdentifierInfo = "Reservoir: " + resName + ", Zone: " + storageZone.getDisplayName();
            Logger.getLogger(ReservoirTimeSeriesLoader.class.getName()).log(Level.WARNING,
                    "Failed to retrieve time series container for " + zoneIdentifierInfo + " " + ex);
        }
        return tsc;
    }

    /**
     * moduleIO selects both the storage function's proxy and the registry record. Without a
     * reservoir or proxy, the data set wraps a null container.
     */
    public TimeSeriesDataSet getReservoirTimeSeries(int reservoirIndex, int moduleIO) {
        TimeSeriesContainer tsc = null;
        ReservoirElement selectedReservoir = getReservoirElement(reservoirIndex);
        if (selectedReservoir != null) {
            RssTSLocationObject storageFunction = selectedReservoir.getStorageFunction();
            TSRecordProxy tsrProxy = storageFunction.getTSRecordProxy(moduleIO);

            if (tsrProxy != null) {
                TSDataSet ds = this.run.getRegOutputTSData();
                TSRecord tsr = ds.getTSRecord(tsrProxy.getName(), moduleIO);

                tsc = readTimeSeries(tsr.getDSSPathname());
            }
        }
        return new TimeSeriesDataSet(tsc);
    }

    /**
     * Get the guide curve zone series minus the water account's zone series
     * @param index reservoir index
     * @return the difference series
     */
    public TimeSeriesDataSet getGuideCurveSeries(int index) {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        OpSet opSet = getOpSet(index);
        if (opSet != null) {
            StorageZone storageZone = opSet.getGuideCurveZone();
            tsc = readZoneTimeSeries(storageZone, index);
            // The guide curve series becomes its difference from the zone referenced at index.
            tsc = getZoneDifference(tsc, index);
        }
        return new TimeSeriesDataSet(tsc);
    }

    /**
     * Subtracts the zone referenced at index from minuend value by value, keeping minuend's times
     * and other settings. A missing reservoir, operation set or series gives an empty container.
     * For example, minuend 500, 520 and zone 300, 310 give 200, 210. Both series are read over the
     * run window, so values pair by position.
     */
    private TimeSeriesContainer getZoneDifference(TimeSeriesContainer minuend, int index) {
        TimeSeriesContainer queriedSeries = new TimeSeriesContainer();
        ReservoirElement reservoir = getReservoirElement(index);
        if (reservoir == null) {
            return queriedSeries;
        }

        // zoneId comes from the same reference that chose the reservoir, so both refer to one
        // storage zone entry.
        int zoneId = waterAccountSet.getResZoneRefs().get(index).getZoneIndex();

        // Query operation set
        OpSet opSet = getOpSet(index);

        if (opSet == null) {
            return queriedSeries;
        }

        // Query the zone
        StorageZone zone = reservoir.getStorageZone(opSet.getIndex(), zoneId);
        TimeSeriesContainer subtrahend = readZoneTimeSeries(zone, index);
        if (minuend == null || subtrahend == null) {
            return queriedSeries;
        }

        // queriedSeries takes minuend's contents before its values are replaced by the
        // differences.
        minuend.clone(queriedSeries);

        double[] difValues = new double[minuend.numberValues];
        for (int i = 0; i < minuend.numberValues; i++) {
            difValues[i] = minuend.getValue(i) - subtrahend.getValue(i);
        }
        queriedSeries.setValues(difValues);

        return queriedSeries;
    }

    /**
     * Get the storage series of a single storage zone in a water account.
     * @param index storage zone reference index
     * @return the storage series
     */
    public TimeSeriesDataSet getStorageSeries(int index) {

        TimeSeriesDataSet ds = getReservoirTimeSeries(index, 11);
        // If the reservoir series is missing, its container is null and the result is empty.
        return new TimeSeriesDataSet(getZoneDifference(ds._timeSeries, index));
    }

    /**
     * The run's output series of the record of that name and model variable; null when the run's
     * output holds no such record.
     */
    public TimeSeriesDataSet getTimeSeries(String name, int variableId) {
        TSDataSet ds = this.run.getRegOutputTSData();
        TSRecord tsr = ds == null ? null : ds.getTSRecord(name, variableId);
        if (tsr == null || tsr.getDSSPathname() == null) {
            return null;
        }
        return new TimeSeriesDataSet(readTimeSeries(tsr.getDSSPathname()));
    }

    /**
     * The name of a series an element computes: the name of its part (the element for its own
     * nodes) and the parameter, e.g. "Res-Dam-Controlled Outlet 1 Flow".
     */
    public static String getSeriesName(Element element, TSRecordProxy proxy) {
        String key = proxy.getName();
        String part = key != null && key.contains("~") ? element.getSystem().getNameForKeyString(key) : element.getName();
        return part + " " + proxy.getParamName();
    }

    public String formatWaterAccountName(String name, boolean isDefaultWA) {
        // For example, name Main gives 'Main - DEFAULT WATER ACCOUNT' for the default account, and
        // '<set name> - Main' otherwise.
        return (isDefaultWA) ? name + " - DEFAULT WATER ACCOUNT" : waterAccountSet.getName() + " - " + name;
    }
}
