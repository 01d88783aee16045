/*
 * Handles the close of the table entry dialog. When the dialog reports ReturnStatus 1, it copies
 * the entered dates and values into the source panel and marks the panel modified so that save
 * writes them. It then fires DSS_DATA_PROPERTY so the time series source refreshes.
 */
package hec.rss.wq.dataSources.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import rma.util.RMAUtil;

final class EntryPanelListener implements PropertyChangeListener {

  private TableDataSourcePanel sourcePanel;
  private TableDataEntryPanel entryPanel;

  EntryPanelListener( TableDataSourcePanel panel, TableDataEntryPanel entry )
  {
    this.sourcePanel = panel;
    this.entryPanel = entry;
  }


  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    // Any other status, or any other property, leaves the panel unchanged.
    if (evt.getPropertyName().equals("ReturnStatus") &&
        evt.getNewValue().equals(1)) {      
      // saveData is expected to return the dates as String[] at index 0 and the values as Double[]
      // at index 1.
      List dataList = entryPanel.saveData();
      Double[] valueArray = (Double[]) dataList.get(1);
      double[] values = new double[valueArray.length];
      int i = 0;
      for(Double value : valueArray){
        // A null Double would throw NullPointerException on unboxing here.
        values[i++] = value;
      }

      sourcePanel._dates = (String[])dataList.get(0);
      sourcePanel._values = values;
      // Marking the description modified is what lets save's isChildrenModified check see the
      // table edit.
      sourcePanel._descriptionText.setModified(true);
      RMAUtil.setParentModified(sourcePanel);
      sourcePanel.firePanelPropertyChange(TableDataSourcePanel.DSS_DATA_PROPERTY, null, "");
    }
  }

}
