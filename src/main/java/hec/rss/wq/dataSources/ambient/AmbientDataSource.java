/*
 * Wraps an AmbientData object as a data source for the UI, exposing its name and an editing panel
 * built on first use. It produces no time series: both getTimeSeries variants return a new empty
 * list, and the time window and icon are null. The panel is created and filled from the wrapped
 * data on the first call to getPanel, getComponent or getSourceComponent. save writes the form
 * back through that same panel, and does nothing while no panel has been requested. Adding or
 * removing a listener does nothing, so no change events are ever sent.
 */
package hec.rss.wq.dataSources.ambient;

import hec.data.TimeWindow;
import hec.io.TimeSeriesContainer;
import hec.rss.wq.dataSources.DataSourcePanel;
import hec.rss.wq.ui.DataSource;
import hec.rss.wq.ui.TimeSeriesDataSource;
import hec.rss.wq.ui.TypedPropertyMap;
import hec.wqenginecore.dataSource.ambient.AmbientData;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

public final class AmbientDataSource implements DataSource, TimeSeriesDataSource {
    
    private final AmbientData ambientData;
    private      AmbientDataSourcePanel panel = null;

    public AmbientDataSource(AmbientData ambientData ) { 
        this.ambientData = ambientData ;
    }
    
    public final String toString() {
        return getName();    
    }

    public final Icon getIcon() {
        return null;
    }

    public final String getName() {
        return ambientData.getName();    
    }
 
    public final JComponent getComponent() {
        return getPanel();
    }

    public final void validateData() throws IOException {
    }

    public final void save() throws IOException {
        if (panel != null) {
            panel.saveForm();
        }
    }
    
    public final void addPropertyChangeListener(PropertyChangeListener listener) {
    }
    
    public final void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    public final List<TimeSeriesContainer> getTimeSeries(TypedPropertyMap p) {
        return new ArrayList<TimeSeriesContainer>();
    }
    
    public final List<TimeSeriesContainer> getTimeSeries() {
        return new ArrayList<TimeSeriesContainer>();
    }

    public final TimeWindow getTimeWindow() {
        return null;
    }
    
    public final AmbientData getAmbientData() {
        return ambientData;
    }
    
    /**
     * Builds and fills the panel only once; later calls return the same instance, so edits made in
     * it stay there between requests and are what save writes back.
     */
    public final AmbientDataSourcePanel getPanel() {
        if (panel == null) {
            panel = new AmbientDataSourcePanel();
            panel.fillPanel(ambientData);
        }
        return panel;
    }
    
    public final DataSourcePanel getSourceComponent() {
        return getPanel();
    }

    public final Object getData() {
        return getAmbientData();
    }
}
