/*
 * Carries panel edits into TableTimeSeriesSource. On each DSS_DATA_PROPERTY event it discards the
 * cached series and stores the panel's units, dates and values as overrides, then tells the
 * source's listeners that the series changed.
 */
package hec.rss.wq.dataSources.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SourceDataListener implements PropertyChangeListener {

  private TableTimeSeriesSource source;

  SourceDataListener(TableTimeSeriesSource source)
  {
    this.source = source;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    if(evt.getPropertyName().equals(TableDataSourcePanel.DSS_DATA_PROPERTY)) {
      // Clearing the cache forces the next getTimeSeries call to rebuild from the overrides.
      source.timeSeries = null; //invalidate
      source.unitsOverride = source.sourcePanel.getUnits();
      // These are the panel's own arrays, not copies, so later replacements in the panel reach the
      // source only through the next event.
      source.datesOverride = source.sourcePanel.getDates();
      source.valuesOverride = source.sourcePanel.getValues();
      // A null old value makes PropertyChangeSupport always deliver the event.
      source.changeSupport.firePropertyChange("TimeSeriesProperty", null, "");
    }
  }

}
