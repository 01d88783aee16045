/*
 * Keeps a TimeSeriesDssSource in step with its panel: on any panel property change it clears the
 * cache, copies the panel's file and path into the source, and notifies the source's listeners.
 */
package hec.rss.wq.dataSources.timeSeries;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class DssPanelListener implements PropertyChangeListener {

    private TimeSeriesDssSource owner;

    DssPanelListener(TimeSeriesDssSource owner) {
        this.owner = owner;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        this.owner.timeSeriesCache = null;
        this.owner.dssFilePath = this.owner.panel.getDssFilePath();
        this.owner.dssPath = this.owner.panel.getDssPath();
        // The old value is null, so the event always fires.
        this.owner.changeSupport.firePropertyChange("TimeSeriesProperty", null, "");
    }
}
