/*
 * Relays any "TimeSeriesData" change of the Excel panel, as registered by
 * ExcelDataSource.getPanel, to the source's own listeners as a "TimeSeriesProperty" event. It
 * prints the received property name to standard output first.
 */
package hec.rss.wq.dataSources.excel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This class hooks the excel data panel property change and
 * forwards it to the time series property listeners on the excel data source
 */
final class ExcelSourceChangeForwarder implements PropertyChangeListener
{

    private ExcelDataSource source;

    /**
     * Creates a excel source change forwarder
     * @param source the excel data source
     */
    ExcelSourceChangeForwarder(ExcelDataSource source)
    {
        this.source = source;
    }

    /**
     * Gets called when the excel data source panel triggers a property change
     * @param evt property change event
     */
    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
        System.out.println("Property Name: " + evt.getPropertyName());
        // An old value of null with a new value of "" means PropertyChangeSupport never suppresses
        // the event as unchanged, so every panel change reaches the listeners.
        source.changeSupport.firePropertyChange("TimeSeriesProperty", null, "");
    }
    
}
