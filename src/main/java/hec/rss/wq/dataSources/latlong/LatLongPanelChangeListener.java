/*
 * Listens to all property changes of the lat/long panel. For DSS data changes, it copies the
 * panel's units and dust coefficient into the data source and then notifies the source's listeners
 * with a "TimeSeriesProperty" event.
 */
package hec.rss.wq.dataSources.latlong;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class LatLongPanelChangeListener implements PropertyChangeListener {

    private LatLongDataSource source;

    /**
     * Creates a panel change listener on a given Lat/Long data source
     * @param source a given Lat/Long data source
     */
    LatLongPanelChangeListener(LatLongDataSource source) {
        this.source = source;
    }

    /**
     * Gets called when the Lat/Long panel forwards its changed values to the Lat/Long source listeners
     * @param evt The PropertyChangeEvent
     */
    @Override
    public final void propertyChange(PropertyChangeEvent evt) {

        if (evt.getPropertyName().equals(LatLongDataSourcePanel.DSS_DATA_PROPERTY)) {
            // source.panel is already set, because this listener is only added in getPanel after
            // the panel is created; the copied values feed later getTimeSeries calls.
            source.units = source.panel.getUnits();
            source.dustCoefficient = new Double(source.panel.getDustCoefficient());
            // A null old value makes PropertyChangeSupport deliver the event every time.
            source.changeSupport.firePropertyChange("TimeSeriesProperty", null, "");
        }
    }
}
