/*
 * Supplies a cloudiness time series for an observed-data record, either read from a stored
 * cloudiness DSS record or computed from the observed shortwave-radiation series plus
 * latitude-longitude data. addParameters puts the station's lat-long data into the property map,
 * and getTimeSeries later reads it under LAT_LONG_PARAMETER together with the time window.
 * getTimeWindow substitutes the simulation window or a whole calendar year. The panel is built
 * lazily in the inherited panel field, and the several panel and data accessors all return that
 * same panel and the same observed data.
 */
package hec.rss.wq.dataSources.obs;

import com.google.common.flogger.FluentLogger;

import hec.clientapp.client.ClientApp;
import hec.clientapp.client.ClientMode;
import hec.data.TimeWindow;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.hecmath.HecMathException;
import hec.io.TimeSeriesContainer;
import hec.rss.client.RSimSimulationMode;
import hec.rss.wq.dataSources.DataSourcePanel;
import hec.rss.wq.dataSources.dss.BaseDssPanel;
import hec.rss.wq.dataSources.timeSeries.TimeSeriesDssSource;
import hec.rss.wq.model.CloudinessCalculator;
import hec.rss.wq.model.CloudinessComputeException;
import hec.rss.wq.ui.TypedKey;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.dataSource.latlong.LatLongData;
import hec.wqenginecore.dataSource.obs.ObservedData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqengineimpl.metstation.WQMetStation;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.swing.JComponent;

import mil.army.usace.hec.metadata.UnitsConversionException;

public final class ComputedCloudinessDataSource extends TimeSeriesDssSource {

    /**
     * Same object handed to the superclass, kept with its own type so the cloudiness file and path
     * accessors can be reached.
     */
    private final ObservedData observedData;
    /**
     * Key under which addParameters stores the met station's lat-long data for getTimeSeries to
     * read.
     */
    public static final TypedKey<LatLongData> LAT_LONG_PARAMETER = new TypedKey<>();

	public ComputedCloudinessDataSource(ObservedData data) {
		super(data);
		this.observedData = data;
	}

	@Override
	public JComponent getComponent() {
		return getPanel2();
	}
	/**
     * @return the observedData
     */
    public ObservedData getObservedData() {
        return observedData;
    }

    /**
     * Creates the panel once and caches it in the inherited panel field, so later calls return the
     * cached panel; the cast assumes the field was filled by this method.
     */
    public ComputedCloudinessDataSourcePanel getPanel2() {
        if (panel == null){
            panel = new ComputedCloudinessDataSourcePanel();
            if (observedData != null){
            	// Clears the stored cloudiness file and path before filling the panel, so once the
            	// panel has been built getTimeSeries takes the compute branch instead of loading a
            	// stored record.
            	observedData.setCloudinessDSSFileName(null);
            	observedData.setCloudinessDSSPath(null);
                panel.fillPanel(observedData);
                // The listener is attached only when there is data to edit; a panel built for null
                // data gets none.
                panel.addPropertyChangeListener(panelListener);
            }
        }
        return (ComputedCloudinessDataSourcePanel) panel;
    }

    /**
     * In simulation mode returns the simulation window when one is set, else the inherited window;
     * in any other mode a non-null inherited window is widened to a whole calendar year.
     */
    @Override
    public TimeWindow getTimeWindow()
    {
    	TimeWindow returnValue = super.getTimeWindow();
    	ClientMode currentMode = ClientApp.frame().getCurrentMode();
    	if (currentMode instanceof RSimSimulationMode)
    	{
    		TimeWindow simTimeWindow = ((RSimSimulationMode)currentMode).getSimTimeWindow();
    		if (simTimeWindow != null)
    		{
    			returnValue = simTimeWindow;
    		}
    	}
    	else if (returnValue != null)
    	{
    		// use the full calendar year of the window's end, but no later than the current year
    		Calendar testCal = Calendar.getInstance();
    		int currentYear = testCal.get(Calendar.YEAR);
    		testCal.setTime(returnValue.getEndDate());
    		int yearToUse = testCal.get(Calendar.YEAR);

    		// Takes the earlier of the end year and the current year, so a window ending in a past
    		// year Y becomes 01JAN Y 0000 to 31DEC Y 2400, while a window ending in a future year
    		// is capped at the current year.
    		if (yearToUse < currentYear)
    		{
    			currentYear = yearToUse;
    		}
    		DateFormat df = new SimpleDateFormat("ddMMMyyyy HHmm", Locale.US);
    		try {
    			Date d = df.parse("01JAN" + currentYear +" 0000");
    			// The default lenient parser reads hour 2400 as midnight at the start of the next
    			// day, so the window covers all of the last day of the year.
    			Date e = df.parse("31DEC" + currentYear + " 2400");
				returnValue = new TimeWindow(d,true,e,true);
			} catch (ParseException ex) {
				// On a parse failure the inherited window is returned unchanged.
				FluentLogger.forEnclosingClass().atWarning().withCause(ex).log("Error parsing date");
			}
    	}

    	return returnValue;
    }

    /**
     * A stored cloudiness record wins when both its path and file are set and the read yields
     * data; otherwise cloudiness is computed from the first observed series, and an empty list
     * comes back when neither works.
     */
    @Override
    public List<TimeSeriesContainer> getTimeSeries(final TypedPropertyMap params) {
    	List<TimeSeriesContainer> returnValue = Collections.emptyList();
    	if ((observedData.getCloudinessDSSPath() != null) && (observedData.getCloudinessDSSFileName() != null))
    	{
    		returnValue = loadCloudinessSeries(params);
    	}

    	if (returnValue.isEmpty())
    	{
	        // Reads the observed shortwave-radiation series through the inherited reader; only the
	        // first container is used.
	        List<TimeSeriesContainer> lst = readTimeSeries(params);
	        if (params != null)
	        {
	        	LatLongData llData = params.get(LAT_LONG_PARAMETER);
	        	// Computation here is always hourly, the same step loadCloudinessSeries converts
	        	// stored data to.
	        	String timeWindowInterval = CloudinessCalculator.HOURLY_INTERVAL;
	        	// Both the observed series and the lat-long data are required; without either, the
	        	// empty list is returned.
	        	if (!(lst.isEmpty())
	        			&& !(llData == null))
	        	{
	            	// The window may be absent from the map; it is passed to the calculator as is.
	            	TimeWindow testWindow = params.get(TIME_WINDOW_PARAMETER);
                            try {
                                TimeSeriesContainer tsc = CloudinessCalculator.computeCloudiness(testWindow, lst.get(0), llData, timeWindowInterval);
                                returnValue = Collections.singletonList(tsc);
                            } catch (CloudinessComputeException ex) {
                                // A failed computation is only logged, and the empty list is
                                // returned.
                                FluentLogger.forEnclosingClass().atWarning().withCause(ex).log("Error computing cloudiness for plotting " + observedData.getName() + " with observed SW Radiation " + lst.get(0) + " and computed Lat-Long SW Radiation");
                            }
	        	}
	        }
    	}


        return returnValue;
    }

    /**
     * load cloudiness from DSS file..
     */
    private List<TimeSeriesContainer> loadCloudinessSeries(final TypedPropertyMap params)
    {

    	// Returns an empty list when params is null or the read fails; otherwise a single
    	// container converted to the hourly step.
    	List<TimeSeriesContainer> returnValue = new ArrayList<>();
    	if (params != null)
    	{
	    	String tsPath = observedData.getCloudinessDSSPath();
	    	String filename = observedData.getCloudinessDSSFileName();
	    	HecTimeSeries returnData = new HecTimeSeries();
	    	returnData.setDSSFileName(filename);
	    	returnData.setPathname(tsPath);
	    	TimeWindow timeWindow = params.get(TIME_WINDOW_PARAMETER);
	    	// Without a window, or for either bound that is null, no start or end time is set on
	    	// the reader.
	    	if (timeWindow != null)
	    	{
	    		if (timeWindow.getStartDate() != null)
	    			returnData.setStartTime(new HecTime(timeWindow.getStartDate(),0));
	    		if (timeWindow.getEndDate() != null)
	    			returnData.setEndTime(new HecTime(timeWindow.getEndDate(),0));
	    	}

            TimeSeriesContainer returnTsc = new TimeSeriesContainer();
            int iRetval = returnData.read(returnTsc, false);
            // The reader is closed right after the read, before any conversion.
            returnData.close();
            // Only statuses below -1 count as failures; a status of -1 or above still adds the
            // container.
            if (iRetval < -1)
            {
                LOG.log(Level.FINE, "Time Series Read: \n" + filename + "\n" + tsPath + "\nReturned status of " + iRetval);
            }
            else
            {
                try {
                    returnTsc = CloudinessCalculator.toHourlySolarRadiation(returnTsc,CloudinessCalculator.HOURLY_INTERVAL);
                } catch (HecMathException | UnitsConversionException ex) {
                    // If the hourly conversion fails, the container is kept in its original step
                    // and still added.
                    LOG.log(Level.WARNING, "Error converting to time step " + CloudinessCalculator.HOURLY_INTERVAL + " for timeseries " + returnTsc, ex);
                }
                returnValue.add(returnTsc);
            }
    	}
        return returnValue;
    }

    @Override
    public String getName() {
        return observedData.getName();
    }

    @Override
    public String toString(){
        return "Compute from ObsSW and Lat-Long";
    }

    @Override
    public void addParameters(TypedPropertyMap params, Object parentSource) {
        // Only a WQMetStation parent contributes lat-long data; any other parent leaves the map
        // untouched.
        if (parentSource instanceof WQMetStation) {
            WQMetStation wqMetStation = (WQMetStation) parentSource;
            LatLongData data = CloudinessCalculator.findLatLongData(wqMetStation);
            params.put(LAT_LONG_PARAMETER, data);
        }
    }

	@Override
	public BaseDssPanel getPanel() {
		return getPanel2();
	}

	@Override
	public DssData getDssData() {
		return getObservedData();
	}

    @Override
    public DataSourcePanel getSourceComponent() {
        return getPanel2();
    }

    @Override
    public Object getData() {
        return getObservedData();
    }
}
