/*
 * Refreshes which items of the station-set menu are enabled each time the menu opens, so the items
 * follow the dialog's current selection. Closing or cancelling the menu does nothing.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.model.ObsDatasetManager;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class StationSetMenuListener
  implements MenuListener
{
    private ObservedStationSetDialog dialog;


    StationSetMenuListener(ObservedStationSetDialog dialog)
    {
        this.dialog = dialog;
    }


    public final void menuSelected(MenuEvent e)
    {
        // Asking the dialog at open time keeps the items correct without having to follow every
        // selection change.
        ObsDatasetManager observedStationSet = dialog.getSelectedObsData();

        //the delete, select active and save as menu items are only enabled if an ObsStationSet is selected
        boolean isStationSetSelected = observedStationSet!=null;
        dialog._deleteStationSetMenuItem.setEnabled(isStationSetSelected);
        dialog._selectActiveStationsMenuItem.setEnabled(isStationSetSelected);
        dialog._saveAsStationSetMenuItem.setEnabled(isStationSetSelected);

    }


    public final void menuDeselected(MenuEvent e) { }

    public final void menuCanceled(MenuEvent e) { }
}
