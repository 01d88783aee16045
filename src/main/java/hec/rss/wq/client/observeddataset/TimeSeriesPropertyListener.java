/*
 * Replots the panel's currently selected data source whenever a property change named
 * TimeSeriesProperty arrives, and logs each such event at INFO level.
 */
package hec.rss.wq.client.observeddataset;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

class TimeSeriesPropertyListener implements PropertyChangeListener {

      private ObsDataEditorPanel panel;


      TimeSeriesPropertyListener(ObsDataEditorPanel panel){
          this.panel = panel;
      }

      @Override
      public void propertyChange(PropertyChangeEvent evt) {
          // Events with any other property name are ignored; an event with a null name would throw
          // here.
          if (evt.getPropertyName().equals("TimeSeriesProperty")){
              Logger.getLogger(TimeSeriesPropertyListener.class.getName()).log(Level.INFO, "PropetyChange: " + evt.getPropertyName());
              panel.plotSelectedDataSource(panel._selectedDataSource);
          }
      }
  }
