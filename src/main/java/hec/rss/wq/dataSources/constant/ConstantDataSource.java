/*
 * Turns a ConstantData into a time series source, making the single constant into a two-point
 * series that spans a requested time window. It owns one ConstantDataSourcePanel, which is filled
 * at construction and again on setConstantData. It also listens to that panel, so unsaved edits to
 * value and units are cached in constantValue and units. Those cached values win over the data
 * object's own values when a series is built. Each such edit is re-announced to this source's
 * listeners as a TimeSeriesProperty change, while validation and saving are handed to the panel.
 */
package hec.rss.wq.dataSources.constant;

import hec.data.TimeWindow;
import hec.heclib.util.HecTimeArray;
import hec.io.TimeSeriesContainer;
import hec.rss.wq.dataSources.DataSourcePanel;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.dataSource.constant.ConstantData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JComponent;

import rma.util.RMAConst;

public final class ConstantDataSource implements TimeSeriesDataSource {

    /**
     * Created together with the source, so getPanel returns this instance from construction on.
     */
    ConstantDataSourcePanel panel = new ConstantDataSourcePanel();
    private ConstantData constantData;
    PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private PanelChangeListener panelListener = new PanelChangeListener(this);
    
    /**
     * Unsaved panel values: null until the first DssData event, and from then on used in place of
     * the ConstantData fields.
     */
    String units = null;
    Double constantValue = null;
    

    public ConstantDataSource(ConstantData constantData) {
        this.constantData = constantData;
        panel.fillPanel(constantData);
        // Registered after the initial fill, so events raised while the first object loads do not
        // set the cached values.
        panel.addPropertyChangeListener( new PanelChangeListener(this));
    }

    /**
     * Reloads the panel but keeps any units and value already cached from earlier edits.
     */
    public final void setConstantData(ConstantData constantData) {
        this.constantData = constantData;
        panel.fillPanel(constantData);
    }

    public final JComponent getComponent() {
        return getPanel();
    }

    public final List<TimeSeriesContainer> getTimeSeries(TypedPropertyMap p) {
        // The map must carry a time window under TIME_WINDOW_PARAMETER, because its start and end
        // dates are read below.
        TimeWindow window = p.get(TimeSeriesDataSource.TIME_WINDOW_PARAMETER);
        double value = constantValue != null ? constantValue.doubleValue() : constantData.getConstantValue();
        // An invalid constant, as judged by RMAConst, yields an empty list instead of a series.
        if (!RMAConst.isValidValue(value)) {
            return Collections.EMPTY_LIST;
        }
        // Both ends of the window are formatted as text for the time array. For example, a value
        // of 5.0 gives values [5.0, 5.0] at the window's start and end.
        DateFormat dateFormat = new SimpleDateFormat("ddMMMyyyy HHmm", Locale.ENGLISH);
        HecTimeArray times = new HecTimeArray();
        times.setSize(2);
        times.set(0, dateFormat.format(window.getStartDate()));
        times.set(1, dateFormat.format(window.getEndDate()));
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        double values[] = new double[] { value, value };
        tsc.set(values, times);
        // Units follow the same rule as the value: the cached panel units first, then the data
        // object's units.
        tsc.units = units != null ? units : constantData.getUnits();
        return Collections.singletonList(tsc);
    }

    public final List<TimeSeriesContainer> getTimeSeries() {
        // Builds a window covering the current calendar year, from 0000 on the first of January to
        // 2400 on the last of December, and then hands it to the windowed version.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        DateFormat dateFormat = new SimpleDateFormat("ddMMMyyyy HHmm", Locale.ENGLISH);
        try {
            TimeWindow window = new TimeWindow(
                    dateFormat.parse("01JAN" + currentYear + " 0000"),
                    true,
                    dateFormat.parse("31DEC" + currentYear + " 2400"),
                    true
                    );
            TypedPropertyMap map = new TypedPropertyMap();
            map.put(TimeSeriesDataSource.TIME_WINDOW_PARAMETER, window);
            return getTimeSeries(map);
        } catch (ParseException parseException) {
            parseException.printStackTrace();
            return Collections.EMPTY_LIST;
        }
    }

    public final TimeWindow getTimeWindow() {
        return null;
    }

    public final ConstantData getConstantData() {
        return constantData;
    }

    public final ConstantDataSourcePanel getPanel() {
        return panel;
    }

    public final String getName() {
        return constantData.getName();
    }

    public final void validateData() throws IOException {
        if (panel != null) {
            panel.validateData();
        }
    }

    public final void save() throws IOException {
        if (panel != null) {
            panel.save();
        }
    }

    public final Icon getIcon() {
        return null;
    }

    public final void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public final void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public final String toString() {
        return getName();
    }

    public final DataSourcePanel getSourceComponent() {
        return getPanel();
    }

    public final Object getData() {
        return getConstantData();
    }
}
