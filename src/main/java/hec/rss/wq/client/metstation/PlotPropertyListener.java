/*
 * Replots the editor panel when a data source reports a change to "TimeSeriesProperty". It plots
 * whichever source the panel currently holds as selected. Events for any other property are
 * ignored.
 */
package hec.rss.wq.client.metstation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

class PlotPropertyListener implements PropertyChangeListener {
    private MetDataEditorPanel panel;

    PlotPropertyListener(MetDataEditorPanel editorPanel) {
        this.panel = editorPanel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The name comparison is exact and case-sensitive.
        if (evt.getPropertyName().equals("TimeSeriesProperty")) {
            Logger.getLogger(PlotPropertyListener.class.getName()).log(Level.FINE, "PropetyChange: " + evt.getPropertyName());
            // The selection is read from the panel when the event arrives, not taken from the
            // event, so the plot follows the panel.
            panel.plotSelectedDataSource(panel._selectedDataSource);
        }
    }

}
