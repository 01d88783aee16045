/*
 * Adapts one ElevationData into a time-series source, turning its constant elevation into a
 * two-point series that spans whatever time window is requested. getPanel builds the editing panel
 * lazily. When ElevationPanelListener sees an edit there, it stores the panel's units and value in
 * this source's override fields and notifies listeners registered here. Later getTimeSeries calls
 * therefore use the edited values even before save() writes them into the ElevationData.
 */
package hec.rss.wq.dataSources.elevation;

import hec.data.TimeWindow;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;
import hec.rss.wq.dataSources.DataSourcePanel;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.dataSource.elevation.ElevationData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JComponent;

import rma.util.RMAConst;

public final class ElevationDataSource implements TimeSeriesDataSource {
    
    private final ElevationData elevationData;

    /**
     * Created on the first getPanel call; validateData and save do nothing while it is null.
     */
    ElevationDataSourcePanel panel = null;

    /**
     * Holds the listeners added through addPropertyChangeListener; ElevationPanelListener fires
     * its events on it.
     */
    PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    private ElevationPanelListener panelListener = new ElevationPanelListener(this);
    
    /**
     * Override set from the panel on each edit; null means the stored data's units are used.
     */
    String units = null;
    
    Double elevation = null;

    public ElevationDataSource(ElevationData elevationData) {
        this.elevationData = elevationData;
    }

    @Override
    public final JComponent getComponent() {
        return getPanel();
    }
    
    @Override
    public final List<TimeSeriesContainer> getTimeSeries(TypedPropertyMap properties) {
        TimeWindow timeWindow = properties.<TimeWindow>get(TIME_WINDOW_PARAMETER);
        // An edited value takes precedence over the stored one. If the chosen value is not valid,
        // the result is an empty list, not an error.
        double e = elevation != null ? elevation : elevationData.getElevation();
        if (!RMAConst.isValidValue(e)) {
            return Collections.EMPTY_LIST;
        }
        DateFormat df = new SimpleDateFormat("ddMMMyyyy HHmm", Locale.ENGLISH);
        HecTimeArray customTimes = new HecTimeArray();
        customTimes.setSize(2);
        // Both points carry the same value, so the series is flat: an elevation of 100.0 over any
        // window gives values {100.0, 100.0} at the window's start and end.
        customTimes.set(0, df.format(timeWindow.getStartDate()));
        customTimes.set(1, df.format(timeWindow.getEndDate()));

        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.set(new double[]{e, e}, customTimes);
        tsc.units = (units != null) ? units : elevationData.getUnits();
        return Collections.singletonList(tsc);
    }

    @Override
    public final List<TimeSeriesContainer> getTimeSeries() {
        int calendarYear = Calendar.getInstance().get(Calendar.YEAR);
        DateFormat df = new SimpleDateFormat("ddMMMyyyy HHmm", Locale.ENGLISH);
        try {
            Date startTime = df.parse("01JAN" + calendarYear + " 0000");
            // Hour 24 is accepted because SimpleDateFormat is lenient by default, so this end time
            // rolls over to the midnight that starts the next year. The window therefore covers
            // the whole current year.
            Date endTime = df.parse("31DEC" + calendarYear + " 2400");
            TimeWindow timeWindow = new TimeWindow(startTime, true, endTime, true);
            TypedPropertyMap args = new TypedPropertyMap();
            args.put(TIME_WINDOW_PARAMETER, timeWindow);
            return getTimeSeries(args);

        } catch (ParseException ex) {
            ex.printStackTrace();
            return Collections.EMPTY_LIST;
        }
    }
    
    @Override
    public final TimeWindow getTimeWindow() {
        return null;
    }

    public final ElevationData getElevationData() {
        return elevationData;
    }
    
    public final ElevationDataSourcePanel getPanel()
    {
        if(panel == null)
        {
            panel = new ElevationDataSourcePanel();
            panel.fillPanel(elevationData);
            // The listener is attached after fillPanel, so the unit selections fillPanel makes do
            // not set the override fields; only later edits do.
            panel.addPropertyChangeListener(new ElevationPanelListener(this));
        }
        return panel;
    }

    @Override
    public final String getName() {
        return elevationData.getName();
    }

    @Override
    public final void validateData() throws IOException {
        if (panel != null) {
            panel.validateData();
        }
    }
    
    @Override
    public final void save() throws IOException {
        if (panel != null) {
            panel.save();
        }
    }

    @Override
    public final Icon getIcon() {
        return null;
    }

    @Override
    public final void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public final void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
    
    @Override
    public final String toString() {
        return getName();
    }

    @Override
    public final DataSourcePanel getSourceComponent() {
        return getPanel();
    }
    
    @Override
    public final Object getData() {
        return getElevationData();
    }
}
