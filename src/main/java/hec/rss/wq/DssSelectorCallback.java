/*
 * Receives the DSS selector's close notice for a TimeSeriesPanel. It saves the selector's folder
 * and copies the first chosen time series into the panel's file and path fields, then fires
 * "TimeSeries".
 */
package hec.rss.wq;

import hec.dssgui.DSSListSelector;
import hec.dssgui.DSSListSelectorParent;
import hec.io.TimeSeriesContainer;

import java.util.List;
import java.util.prefs.Preferences;

final class DssSelectorCallback
  implements DSSListSelectorParent
{
  private TimeSeriesPanel panel;

  DssSelectorCallback(TimeSeriesPanel paramTimeSeriesPanel)
  {
    this.panel = paramTimeSeriesPanel;
  }

  public final void dssListSelectorClosed(boolean paramBoolean, DSSListSelector paramDSSListSelector)
  {
    if(panel._selectFrame != null) {
      // This class is in the same package as TimeSeriesPanel, so the node is the one the panel
      // reads "lastDirectory" from. The folder is saved before any selection check, even when
      // nothing was chosen.
      Preferences prefs = Preferences.userNodeForPackage(this.getClass());
      prefs.put("lastDirectory", panel._selectFrame.getDirectory());
    }

    System.out.println("DSS - Selecting Time Series");

    List[] arrayOfList;
    // A null or empty result means no selection, and the fields are left unchanged.
    if (((arrayOfList = paramDSSListSelector.getSelectedDataContainers()) == null) || (arrayOfList.length == 0)) {
      return;
    }

    List localList;
    if ((localList = arrayOfList[0]).isEmpty()) {
      return;
    }

    // Only the first item of the first list is used; further selections are ignored.
    Object localObject = localList.get(0);
    if ((localObject instanceof TimeSeriesContainer)) {
      TimeSeriesContainer localTimeSeriesContainer = (TimeSeriesContainer)localList.get(0);

      this.panel._dssPathField.setText(localTimeSeriesContainer.fullName);
      this.panel._dssFileNameTExt.setText(localTimeSeriesContainer.fileName);
      this.panel.firePanelPropertyChange("TimeSeries", null, localTimeSeriesContainer.fullName);
    }
  }
}
