/*
 * Presents one DSS record, described by a DssData, both as a time-series source and as a
 * paired-data source. Each read opens the DSS file through heclib using the current file and
 * pathname, optionally clipped to the TimeWindow found under TIME_WINDOW_PARAMETER. The edit panel
 * is built lazily and chosen by whether the data is profile data. Its DssPanelListener copies the
 * panel's file and path back into this object and re-fires a change to listeners registered here.
 * Equality and hashing use the file and pathname, ignoring case.
 */
package hec.rss.wq.dataSources.timeSeries;

import hec.data.Parameter;
import hec.data.TimeWindow;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.hecmath.HecMathException;
import hec.hecmath.TimeSeriesMath;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import hec.rss.wq.dataSources.DataSourcePanel;
import hec.rss.wq.dataSources.dss.BaseDssPanel;
import hec.rss.wq.dataSources.pairedData.PairedDataDSSPanel;
import hec.rss.wq.ui.PairedDataDataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.dataSource.pairedData.SelectionType;
import hec.wqenginecore.dataSource.timeSeries.DssData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JComponent;

import mil.army.usace.hec.metadata.UnitUtil;

public class TimeSeriesDssSource implements PairedDataDataSource, TimeSeriesDataSource{

    /**
     * Failed record reads are logged here at FINE level only; callers see an empty list or an
     * unfilled container instead of an exception.
     */
    public final static Logger LOG = Logger.getLogger(TimeSeriesDssSource.class.getName());
    protected BaseDssPanel panel;
    private DssData dssData;
    /**
     * Copied from the DssData at construction and passed to the TimeSeriesPanel when it is built.
     */
    protected boolean useInterpretedUnits = true;
    /**
     * Start from the DssData but are overwritten by DssPanelListener when the panel changes, so
     * they can differ from dssData; every read uses these fields, while the log messages still
     * print the DssData values.
     */
    protected String dssPath;
    protected String dssFilePath;    protected List<TimeSeriesContainer> timeSeriesCache = null;
    private TimeSeriesContainer cachedSeries = null;
    /**
     * These two formats build the separate date and time strings handed to HecTime; the time keeps
     * only hours and minutes, so 14:30:45 becomes "1430" and seconds are dropped.
     */
    private DateFormat timeFormat = new SimpleDateFormat("HHmm", Locale.US);
    private DateFormat dateFormat = new SimpleDateFormat("ddMMMyyyy", Locale.US);

    /**
     * One listener instance per source, attached to whichever panel getPanel creates; it reaches
     * back into the protected fields of this object.
     */
    protected DssPanelListener panelListener = new DssPanelListener(this);
    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public TimeSeriesDssSource(DssData dssData) {
        this.dssData = dssData;
        useInterpretedUnits = dssData.hasInterpretedUnits();
        this.dssPath = dssData != null ? dssData.getDssPath() : "";
        this.dssFilePath = dssData != null ? dssData.getDssFilePath() : "";
    }

    @Override
    public List<TimeSeriesContainer> getTimeSeries() {
        return getTimeSeries(null);
    }
    
    public PairedDataContainer getPairedDataNoFilter(){
        return getPairedData(null);
    }

    /**
     * A null date maps to null; callers only call this after checking the window bound is
     * non-null.
     */
    private HecTime toHecTime(Date date) {
        if (date == null) {
            return null;
        }

        return new HecTime(String.valueOf(dateFormat.format(date)), String.valueOf(timeFormat.format(date)));
    }

    @Override
    public List<TimeSeriesContainer> getTimeSeries(TypedPropertyMap properties) {
        return readTimeSeries(properties);
    }

    /**
     * Rereads the file on every call; nothing is served from timeSeriesCache. The cache is first
     * set to the immutable empty list, so a blank file or path, or a failed read, returns an empty
     * list, and success returns a new list holding exactly one container.
     */
    protected List<TimeSeriesContainer> readTimeSeries(TypedPropertyMap properties) {
        timeSeriesCache = Collections.EMPTY_LIST;
        if (dssFilePath != null && !dssFilePath.isEmpty() && dssPath != null && !dssPath.isEmpty()) {
            TimeSeriesContainer timeSeries = cachedSeries;
            HecTimeSeries hecTimeSeries = new HecTimeSeries();
            hecTimeSeries.setDSSFileName(dssFilePath);
            hecTimeSeries.setPathname(dssPath);

            // Either end of the window may be absent; a missing bound leaves that side of the read
            // open.
            TimeWindow timeWindow = properties != null ? properties.get(TIME_WINDOW_PARAMETER) : null;
            if (timeWindow != null) {
                if (timeWindow.getStartDate() != null) {
                    hecTimeSeries.setStartTime(toHecTime(timeWindow.getStartDate()));
                }
                if (timeWindow.getEndDate() != null) {
                    hecTimeSeries.setEndTime(toHecTime(timeWindow.getEndDate()));
                }
            }

            timeSeries = new TimeSeriesContainer();
            int status = hecTimeSeries.read(timeSeries, false);
            // The file is closed before the status is checked, so it is released on both success
            // and failure.
            hecTimeSeries.close();

            // Only statuses below -1 count as failure here; -1 and every higher value are accepted
            // and the container is returned.
            if (status < -1) {
                LOG.log(Level.FINE, "Time Series Read: \n" + dssData.getDssFilePath() + "\n" + dssData.getDssPath() + "\nReturned status of " + status);
            } else {
                timeSeriesCache = new ArrayList<>();
                timeSeriesCache.add(timeSeries);
            }
        }
        return timeSeriesCache;
    }

    @Override
    public PairedDataContainer getPairedData(TypedPropertyMap properties) {
        return getPairedData(properties, this.dssFilePath, this.dssPath);
    }

    @Override
    public PairedDataContainer getPairedData(TypedPropertyMap properties, String dssFilePath, String dssPath) {
        HecPairedData pairedDataRecord = new HecPairedData();
        pairedDataRecord.setDSSFileName(dssFilePath);
        pairedDataRecord.setPathname(dssPath);

        TimeWindow timeWindow = properties != null ? properties.get(TIME_WINDOW_PARAMETER) : null;
        if(timeWindow != null){
            if(timeWindow.getStartDate() != null){
                pairedDataRecord.setStartTime(toHecTime(timeWindow.getStartDate()));
            }
            if(timeWindow.getEndDate() != null){
                pairedDataRecord.setEndTime(toHecTime(timeWindow.getEndDate()));
            }
        }
        
        PairedDataContainer container = new PairedDataContainer();
        int success = pairedDataRecord.read(container);
        pairedDataRecord.close();
        if(success < -1){
            LOG.log(Level.FINE, "Paired Data Read: \n" + dssData.getDssFilePath() + "\n" + dssData.getDssPath() + "\nReturned status of " + success);
        }
        // A null curve from getCurve becomes 0, so the swap always uses the first curve for this
        // class.
        Integer curve = getCurve(properties);
        if (curve == null) {
            curve = 0;
        }
        swapElevationAxes(container, properties, curve);
        return container;
    }

    /**
     * Swaps the x ordinates, units and parameter with those of the given curve
     * when the x axis holds elevation.
     */
    public static void swapElevationAxes(PairedDataContainer pairedDataContainer, TypedPropertyMap properties, int curve) {
        // The x units are normalised with UnitUtil before a case-insensitive comparison against
        // the elevation unit strings for unit systems 1 and 2. Only the chosen curve trades places
        // with x; other curves keep their y arrays, and the single units and parameter strings are
        // swapped as a whole. For example, with elevations in x and curve 0 holding a second
        // parameter, afterwards x holds that parameter's values and yOrdinates[0] holds the
        // elevations. The container is changed in place.
        String xunits = UnitUtil.getBestMatch(pairedDataContainer.xunits);
        String ft = Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, 1);
        String m = Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, 2);
        if (ft.equalsIgnoreCase(xunits) || m.equalsIgnoreCase(xunits)) {
            double[] xOrdinates = pairedDataContainer.xOrdinates;
            pairedDataContainer.xOrdinates = pairedDataContainer.yOrdinates[curve];
            pairedDataContainer.yOrdinates[curve] = xOrdinates;

            String xunitsTemp = pairedDataContainer.xunits;
            pairedDataContainer.xunits = pairedDataContainer.yunits;
            pairedDataContainer.yunits = xunitsTemp;

            String xparam = pairedDataContainer.xparameter;
            pairedDataContainer.xparameter = pairedDataContainer.yparameter;
            pairedDataContainer.yparameter = xparam;
        }
    }
    
    @Override
    public Integer getCurve(TypedPropertyMap properties) {
        // Returns 0 for profile data and null otherwise.
        return dssData != null && dssData.isProfileData() ? 0 : null;
    }

    @Override
    public SelectionType getSelectionType(TypedPropertyMap properties) {
        // This source always reports that the selected record is used.
        return SelectionType.UseSelectedRecord;
    }

    @Override
    public TimeWindow getTimeWindow() {
        // Reads the whole record with no window, then scans every time to find the earliest and
        // latest, so the result does not depend on the times being sorted.
        List<TimeSeriesContainer> timeSeries = readTimeSeries((TypedPropertyMap) null);
        if (timeSeries.isEmpty()) {
            return null;
        }
        HecTime start = null;
        HecTime end = null;

        for (TimeSeriesContainer series : timeSeries) {
            HecTimeArray times = series.getTimes();
            if (times != null) {
                for (int i = 0; i < times.numberElements(); i++) {
                    if (start == null || start.greaterThan(times.element(i))) {
                        start = times.element(i);
                    }
                    if (end == null || end.lessThan(times.element(i))) {
                        end = times.element(i);
                    }
                }
            }
        }

        // The pattern has to match the text dateAndTime(4) produces; if parsing fails, the trace
        // is printed and null is returned, just as for an empty record.
        SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy, HH:mm", Locale.US);
        TimeWindow ret = null;
        try {
            if (start != null && end != null) {
                ret = new TimeWindow(format.parse(start.dateAndTime(4)), true, format.parse(end.dateAndTime(4)), true);
            }
        } catch (ParseException x) {
            x.printStackTrace();
        }
        return ret;
    }

    public DssData getDssData() {
        return dssData;
    }

    /**
     * The panel is built once on first call; profile data gets a PairedDataDSSPanel, anything else
     * a TimeSeriesPanel with the interpreted-units flag. Until this runs, validateData and save do
     * nothing and panel changes cannot update the paths.
     */
    public BaseDssPanel getPanel() {
        if (panel == null) {
            if (dssData.isProfileData()) {
                panel = new PairedDataDSSPanel();
                panel.fillPanel(dssData);
                panel.addPropertyChangeListener(panelListener);
            } else {
                panel = new TimeSeriesPanel(useInterpretedUnits);
                panel.fillPanel(dssData);
                panel.addPropertyChangeListener(panelListener);
            }
        }
        return panel;
    }

    /**
     * Returns a new container holding only the samples whose times fall within the window, both
     * ends inclusive. The window must overlap the series; otherwise an exception is thrown before
     * any copying.
     */
    public static TimeSeriesContainer trimTimeSeries(TimeSeriesContainer rawContainer, HecTime timeWindowStart, HecTime timeWindowEnd) throws HecMathException {
        TimeSeriesMath.checkTimeSeries(rawContainer);
        if (timeWindowStart.value() > rawContainer.times[rawContainer.numberValues - 1]) {
            HecTime time = new HecTime();
            time.set(rawContainer.times[rawContainer.numberValues - 1]);
            String msg = "Beginning of timewindow " + timeWindowStart + " exceeds the end time " + time + " of the time series";
            throw new HecMathException(
                    "DssDataSource.trimTimeSeries: " + msg);
        }

        if (timeWindowEnd.value() < rawContainer.times[0]) {
            HecTime time = new HecTime();
            time.set(rawContainer.times[0]);
            String msg = "End of timewindow " + timeWindowEnd + " before the beginning time " + time + " of the time series";
            throw new HecMathException(
                    "DssDataSource.trimTimeSeries: " + msg);
        }

        // Metadata of the result comes from this copy, whose time and value arrays are then
        // replaced.
        TimeSeriesMath tsc = new TimeSeriesMath(rawContainer);
        TimeSeriesMath temp = (TimeSeriesMath) tsc.copy();


        int count = 0;
        int start = -1;

        int twStart = timeWindowStart.value();
        int twEnd = timeWindowEnd.value();
        // Expects ascending times: the scan skips samples before the window, counts those inside,
        // and stops at the first time past the end. With times 10, 20, 30, 40 and a window of 15
        // to 35, start becomes 1 and count 2, giving times 20 and 30.
        for (int i = 0; i < rawContainer.times.length; i++) {
            if (twStart <= rawContainer.times[i]) {
                if (twEnd >= rawContainer.times[i]) {
                    count++;
                    if (start < 0) {
                        start = i;
                    }
                } else {
                    break;
                }
            }
        }
        // Happens when the window lies between two samples, for example times 10 and 20 with a
        // window of 12 to 18.
        if (count == 0) {
            throw new HecMathException(
                    "DssDataSource.trimTimeSeries: " + "No values found in time window");

        }
        int[] times = new int[count];
        double[] values = new double[count];
        System.arraycopy(rawContainer.times, start, times, 0, count);
        System.arraycopy(rawContainer.values, start, values, 0, count);
        TimeSeriesContainer myContainer = (TimeSeriesContainer) temp.getData();
        myContainer.times = times;
        myContainer.values = values;
        myContainer.numberValues = count;
        // Start and end times are reset to the first and last kept samples so they agree with the
        // trimmed arrays.
        myContainer.startTime = times[0];
        myContainer.endTime = times[count - 1];
        return myContainer;
    }

    @Override
    public String getName() {
        // Also serves as toString, so lists show the DssData name.
        return dssData.getName();
    }

    @Override
    public JComponent getComponent() {
        return getPanel();
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public void validateData() throws IOException {
        // Delegates only once getPanel has created the panel; before that there is nothing to
        // validate.
        if (panel != null) {
            panel.validateData();
        }
    }

    @Override
    public void save() throws IOException {
        if (panel != null) {
            panel.save();
        }
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Listeners added here are notified through DssPanelListener when the panel changes, not
        // by the panel directly.
        changeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Two sources are equal when their current pathname and file match ignoring case; the classes
     * must be exactly the same, so a subclass instance never equals a base instance. The fields
     * can change through the panel, which changes equality and hash.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TimeSeriesDssSource that = (TimeSeriesDssSource) obj;
        boolean pathMatch = Objects.equals(this.dssPath, that.dssPath) || (dssPath != null && dssPath.equalsIgnoreCase(that.dssPath));
        boolean fileMatch = Objects.equals(this.dssFilePath, that.dssFilePath) || (dssFilePath != null && dssFilePath.equalsIgnoreCase(that.dssFilePath));

        return pathMatch && fileMatch;

    }

    @Override
    public int hashCode() {
        // Lowercases both strings so that sources equal under the case-insensitive equals get the
        // same hash.
        return Objects.hash(dssPath == null ? null : dssPath.toLowerCase(), dssFilePath == null ? null : dssFilePath.toLowerCase());
    }

    @Override
    public DataSourcePanel getSourceComponent() {
        return getPanel();
    }

    @Override
    public Object getData() {
        return getDssData();
    }
}
