/*
 * Supplies paired data containers and curve indices to the water quality engine. Each request
 * builds a data source from the data through DataSourceFactory and requires it to be a paired data
 * source. For DSS data, a record is looked up in the attached PDC data set, by name or by
 * subdomain and constituent id, and its file and pathname are passed to the source; otherwise the
 * source's default curve is used. Containers found by id are cached per provider, and overloads
 * without a time use the time given to the constructor.
 */
package hec.rss.wq.dataSources;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.flogger.FluentLogger;

import hec.data.TimeWindow;
import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.rss.model.PDCDataSet;
import hec.rss.model.PDCRecord;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.PairedDataDataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.PairedDataProvider;
import hec.wqenginecore.WQTime;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.timeSeries.DssData;

import java.util.HashMap;
import java.util.Map;

/**
 * Paired Curve Provider fetches matching {@link PairedDataContainer} instances
 * for the PairedCurve and Paired Data sources, looking up records in a {@link PDCDataSet}.
 */
public final class PairedCurveProvider implements PairedDataProvider {

    public static final FluentLogger logger = FluentLogger.forEnclosingClass();
    private final PDCDataSet pdcDataSet;
    /**
     * Default time for the overloads that take none; it may be null, which leaves the time window
     * entry null.
     */
    private final WQTime time;
    
    @JsonIgnore
    private transient Map<Integer, Map<Integer, PairedDataContainer>> _cacheMap;

    public PairedCurveProvider(PDCDataSet pdcDataSet, WQTime time) {
        this.pdcDataSet = pdcDataSet;
        this.time = time;
        _cacheMap = new HashMap();
    }

    public PairedDataContainer getDataValues(Data data, String relativePath, String fullPath) {
        return getDataValues(data, time, relativePath, fullPath);
    }
    
    /**
     * Leveraging the functionality of {@link DataSource} to fetch the matching PDC record
     * @param data The Data instance which defines information of the tran instance which requires the {@code PairedData}
     * @return PairedData associated with {@code relativePath} or {@code fullPath} if exists. {@code null} otherwise.
     */
    public PairedDataContainer getDataValues(Data data, WQTime timeIn, String relativePath, String fullPath) {
        PairedDataContainer pdc = null;
        
        if (data != null) {
            DataSource foundSource = DataSourceFactory.create(data);
            if (foundSource instanceof PairedDataDataSource) {
                PairedDataDataSource pdSource = (PairedDataDataSource) foundSource;
                TypedPropertyMap properties = new TypedPropertyMap();
                // createWindow returns null for a null time, so the window entry may be null.
                TimeWindow window = createWindow(timeIn);
                properties.put(TimeSeriesDataSource.TIME_WINDOW_PARAMETER, window);

                // Only DSS data gets a record; other paired data types always take the source's
                // default below.
                PDCRecord pdcRecord = findRecordForData(data, relativePath, fullPath);

                if (pdcRecord != null) {
                    // The record supplies the DSS file and pathname.
                    pdc = pdSource.getPairedData(properties, pdcRecord.getDSSFilename(), pdcRecord.getDSSPathname());
                } else {
                    pdc = pdSource.getPairedData(properties);
                }
            } else {
                // Any other source type, including null for an unmapped data type, logs a warning
                // and returns null.
                logger.atWarning().log("Built DataSource is not of type PairedDataDataSource, its:" + foundSource);
            }
        } else {
            logger.atWarning().log("Supplied Data is null");
        }
        return pdc;
    }

    public void release() {
        //we don't do anything here
    }

    public PairedDataContainer getDataValues(Data data, int downStream, int gwSetID) {
        return getDataValues(data, time, downStream, gwSetID);
    }

    /**
     * Return the matching PairedDataContainer instance based on the downStream ID and the gwSetID
     * @return PairedDataContainer
     */
    public PairedDataContainer getDataValues(Data data, WQTime timeIn, int downStream, int gwSetID) {
        PairedDataContainer constituentPdc = null;
        if (data != null) {
            DataSource foundSource = DataSourceFactory.create(data);
            if (foundSource instanceof PairedDataDataSource) {
                PairedDataDataSource pdSource = (PairedDataDataSource) foundSource;
                TypedPropertyMap properties = new TypedPropertyMap();
                TimeWindow window = createWindow(timeIn);
                properties.put(TimeSeriesDataSource.TIME_WINDOW_PARAMETER, window);

                PDCRecord pdcRecord = null;
                // Id lookups apply only to DSS data, and only when a PDC data set was supplied.
                if (data instanceof DssData) {
                    if (this.pdcDataSet != null) {
                        // Records are stored under the constituent id plus 2000, so constituent 5
                        // looks up record 2005, while the cache below is keyed by the unshifted 5.
                        pdcRecord = this.pdcDataSet.getPDCRecord(downStream, gwSetID + 2000);
                        if (pdcRecord == null) {
                            logger.atInfo().log("Failed to find PDC record for subDomainId:" + downStream + " constituentId:" + gwSetID + " in " + this.pdcDataSet.getName());
                        }
                    }
                }

                if (pdcRecord != null) {
                    //reuse a container already fetched for this subdomain and constituent
                    Map<Integer,PairedDataContainer> map = _cacheMap.get(downStream);
                    if (map != null) {
                        PairedDataContainer cachedPdc = map.get(gwSetID);
                        if (cachedPdc != null) {
                            return cachedPdc;
                        }
                    }
                    String pathName = pdcRecord.getDSSPathname();
                    constituentPdc = pdSource.getPairedData(properties, pdcRecord.getDSSFilename(), pathName);
                    // Only successful fetches are cached, so a null result is fetched again on the
                    // next call.
                    if (constituentPdc != null) {
                        pdcDataSet.printLogMessage("Using WQ IC PDC Record " + constituentPdc + " for subdomain " + downStream + " constituent " + gwSetID);
                        if (map == null) {
                            map = new HashMap();
                            _cacheMap.put(downStream, map);
                        }
                        map.put(gwSetID, constituentPdc);
                    }
                    // A found record returns here whether or not the fetch succeeded; the default
                    // curve below is used only when no record exists.
                    return constituentPdc;
                }
                // Default curves are fetched on every call and are not cached.
                constituentPdc = pdSource.getPairedData(properties);
            } else {
                logger.atWarning().log("Built DataSource is not of type PairedDataDataSource, it's:" + foundSource);
            }
        } else {
            logger.atWarning().log("Supplied Data is null for constituent id " + gwSetID);
        }
        return constituentPdc;
    }

    /**
     * Returns 0 when data is null or the source is not a paired data source. Otherwise it returns
     * the record's curve index or, when no record exists, the source's curve for a null argument.
     * The two strings serve as the first and second names in the record lookup.
     */
    public int getCurve(Data data, WQTime timeIn, String downStream, String gwSetID) {
        int index = 0;
        if (data != null) {
            DataSource foundSource = DataSourceFactory.create(data);
            if (foundSource instanceof PairedDataDataSource) {
                PairedDataDataSource pdSource = (PairedDataDataSource) foundSource;
                PDCRecord pdcRecord = findRecordForData(data, downStream, gwSetID);
                if (pdcRecord != null) {
                    index = pdcRecord.getCurveIndex();
                } else {
                    index = pdSource.getCurve(null);
                }
            } else {
                logger.atWarning().log("Built DataSource is not of type PairedDataDataSource, its:" + foundSource);
            }
        } else {
            logger.atWarning().log("Supplied Data is null");
        }
        return index;
    }

    /**
     * Always returns 0.
     */
    public int getCurve(Data data, WQTime timeIn, int downStream, int gwSetID) {
        return 0;
    }

    /**
     * Converts the engine's start and end strings into a window that is inclusive at both ends.
     */
    private static TimeWindow createWindow(WQTime timeIn) {
        TimeWindow twin = null;
        if (timeIn != null) {
            HecTime startTime = new HecTime(timeIn.getStartTimeString());
            HecTime endTime = new HecTime(timeIn.getEndTimeString());
            twin = new TimeWindow(startTime.getJavaDate(0), true, endTime.getJavaDate(0), true);
        }
        return twin;
    }

    /**
     * Non-DSS data always yields null, so callers fall back on the source's default.
     */
    private PDCRecord findRecordForData(Data data, String relativePath, String fullPath) {
        PDCRecord pdcRecord = null;
        if (data instanceof DssData) {
            pdcRecord = findRecord(relativePath, fullPath);
        }
        return pdcRecord;
    }

    /**
     * Tries the combined key first, so Reach1 and DO give Reach1-DO, and then the first name
     * alone, passing the second name both times. Without a PDC data set it returns null and logs
     * nothing.
     */
    private PDCRecord findRecord(String relativeDownStreamPath, String gwSetID) {
        PDCRecord pdcr = null;
        if (this.pdcDataSet != null) {
            //first try the combined name
            String fullCal = relativeDownStreamPath.concat("-").concat(gwSetID);
            pdcr = this.pdcDataSet.getPDCRecord(fullCal, gwSetID);
            if (pdcr == null) {
                //then by the first name alone
                pdcr = this.pdcDataSet.getPDCRecord(relativeDownStreamPath, gwSetID);
            }
            if (pdcr == null) {
                logger.atInfo().log("Failed to find PDC record for " + relativeDownStreamPath + " " + gwSetID + " in " + this.pdcDataSet.getName());
            }
        }
        return pdcr;
    }
}
