/*
 * Supplies a computed solar radiation time series for a latitude/longitude data set instead of
 * reading stored values. getTimeSeries(properties) passes the caller's time window and the last
 * dust coefficient seen from the panel to SolarRadiationCalculator. The no-argument form builds a
 * window over the current calendar year and delegates to it. The editing panel is created lazily;
 * LatLongPanelChangeListener copies its units and coefficient into this object's package fields
 * and fires a "TimeSeriesProperty" event to the listeners registered here.
 */
package hec.rss.wq.dataSources.latlong;

import com.google.common.flogger.FluentLogger;

import hec.data.TimeWindow;
import hec.io.TimeSeriesContainer;
import hec.rss.wq.dataSources.DataSourcePanel;
import hec.rss.wq.model.SolarRadiationCalculator;
import hec.rss.wq.model.SolarRadiationComputeException;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.dataSource.latlong.LatLongData;
import hec.wqengineimpl.metstation.variable.ShortWaveRadiation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Lat/Long Data Source Routine
 * This class retrieves the latitude, longitude pair data for a time series
 */
public final class LatLongDataSource implements TimeSeriesDataSource {

	public static final String DUST_COEF_PROPERTY = "DustCoef";

	/**
	 * Lat/Long Data
	 */
	private final LatLongData data;
	/**
	 * Returned by toString, so any list that renders this source shows this fixed text.
	 */
	private final String label = "Lat-Long";
	/**
	 * Set only by LatLongPanelChangeListener; it stays null until the panel reports a DSS data
	 * change.
	 */
	String units = null;
	/**
	 * Null until the panel fires a DSS data change, so computations before that receive a null
	 * coefficient.
	 */
	Double dustCoefficient = null;
	/**
	 * Package-visible so LatLongPanelChangeListener can read the panel's current values; it stays
	 * null until getPanel runs.
	 */
	LatLongDataSourcePanel panel = null;
	PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);


    /**
     * Creates a new Lat/Long Data Source
     * @param data Data for the Lat/Long Data Source
     */
	public LatLongDataSource(LatLongData data) {
		this.data = data;
	}

	@Override
	public final JComponent getComponent() { //return a panel
	  return getPanel(); //Lazy loading calls the fillPanel with the LatLongData which sets up the panel.
	}


	/**
	 * Gets the retrieved time series data using the supplied properties
	 * @param properties The configuration properties for the data source
	 * @return The list of TimeSeriesContainer
	 */
	@Override
	public final List<TimeSeriesContainer> getTimeSeries(TypedPropertyMap properties) {
		// The window must come from the caller's properties; this source has no window of its own.
		TimeWindow timeWindow = properties.get(TimeSeriesDataSource.TIME_WINDOW_PARAMETER);
		// The value passed second to the calculator is the dust coefficient taken from the panel,
		// or null before any panel change.
		Double computeInterval = (this.dustCoefficient != null) ? this.dustCoefficient : null; // Dust Coefficient can be null

		try
		{
	      // return singleton list of containers
		  return Collections.singletonList(SolarRadiationCalculator.computeSolarRadiationForWindow (timeWindow,
    				computeInterval, 
    				ShortWaveRadiation.getDefaultComputedUnits(), 
    				data,
    				null,
    				null));

			
		} catch (SolarRadiationComputeException e) {
			// A compute failure is logged as a warning with the data name and becomes an empty
			// list rather than an exception.
			FluentLogger logger = FluentLogger.forEnclosingClass();

			logger.atWarning().withCause(e).log("Error computing solar radiation time series for plotting " + this.data.getName());
		}

		return Collections.emptyList();
	}


	/**
	 * Gets the retrieved time series data
	 * @return The list of TimeSeriesContainer
	 */
	@Override
	public final List<TimeSeriesContainer> getTimeSeries() {
		TimeWindow timeWindow = null;
		// The default is the whole current calendar year by the system clock.
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);

		SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy HHmm", Locale.ENGLISH);

		try {
			// Hour 2400 is accepted because SimpleDateFormat is lenient by default and rolls it
			// over to the following midnight, so the window ends at the close of the year's last
			// day.
			timeWindow = new TimeWindow(format.parse("01JAN" + currentYear + " 0000"), true, format.parse("31DEC" + currentYear + " 2400"), true);
			
			TypedPropertyMap dates = new TypedPropertyMap();
			dates.put(TimeSeriesDataSource.TIME_WINDOW_PARAMETER, timeWindow);
			
			// return current time series list based on time window
			return this.getTimeSeries(dates);

		} catch (ParseException ex) {
			// A parse failure prints the trace and returns an empty list.
			ex.printStackTrace();
            return Collections.EMPTY_LIST;
        }
	}


    /**
     * Gets null
     * @return null
     */
    @Override
    public final TimeWindow getTimeWindow()
    {
        // Null because the caller chooses the window through TIME_WINDOW_PARAMETER.
        return null; 
    }

    /**
     * Gets the current Long/Lat Data
     * @return the Lat/Long Data
     */
    public final LatLongData getLatLongData() {
        return this.data;
    }


    /**
     * Gets the Long/Lat source panel
     * @return the Long/Lat source panel
     * @see LatLongDataSourcePanel
     */
    public final LatLongDataSourcePanel getPanel() {

        // fillPanel runs before the listener is added, so combo actions fired while filling are
        // not turned into source events.
        if (this.panel == null) {
            
        	this.panel = new LatLongDataSourcePanel();
            this.panel.fillPanel(this.data); // call fillPanel on the data object in the instance of the source.
            // Registered for every property; the listener itself filters for DSS_DATA_PROPERTY.
            this.panel.addPropertyChangeListener(new LatLongPanelChangeListener(this)); // add property listener to pick up dss change event
        }
        

        return this.panel;
    }


    /**
     * Gets the name of the Long/Lat Data
     * @return The name of the Long/Lat
     */
    @Override
    public final String getName() {
        return this.data.getName();
    }


    /**
     * Gets null
     * @return null
     */
    @Override
    public final Icon getIcon() {
        return null; 
    }

    
    @Override
    public final void validateData() throws IOException {
        // Delegates only once the panel exists, since edits live only there.
        if (panel != null){
           panel.validatePanel();
        }
    }


    @Override
    public final void save() throws IOException {
        // Without a panel there are no edits, so nothing is written back.
        if (panel != null){
           panel.savePanel();
        }
    }


    @Override
    public final void addPropertyChangeListener(PropertyChangeListener changeListener) {
        changeSupport.addPropertyChangeListener(changeListener);
    }


    @Override
    public final void removePropertyChangeListener(PropertyChangeListener changeListener) {
        changeSupport.removePropertyChangeListener(changeListener);
    }


    @Override
    public final String toString() {
        return this.label;
    }


    @Override
    public final DataSourcePanel getSourceComponent() {
        return getPanel(); //Lazy loading calls the fillPanel with the LatLongData which sets up the panel.
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getData() {
        return getLatLongData();
    }
    
}
