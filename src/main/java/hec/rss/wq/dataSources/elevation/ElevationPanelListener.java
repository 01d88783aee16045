/*
 * Relays panel edits to the data source. On DSS_DATA_PROPERTY it copies the panel's units and
 * elevation into the source's override fields, then fires "TimeSeriesProperty" with a null old
 * value so every listener hears it. Other property names are ignored.
 */
package hec.rss.wq.dataSources.elevation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ElevationPanelListener implements PropertyChangeListener {

    private ElevationDataSource source;

    ElevationPanelListener(ElevationDataSource dataSource) {
        source = dataSource;
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(ElevationDataSourcePanel.DSS_DATA_PROPERTY)) {
            source.units = source.panel.getUnits();
            source.elevation = source.panel.getElevationValue();
           
            source.propertyChangeSupport.firePropertyChange("TimeSeriesProperty", null, "");
        }
    }
}
