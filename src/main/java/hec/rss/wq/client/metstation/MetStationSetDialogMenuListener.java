/*
 * Keeps three of the dialog's menu items in step with its selection each time their menu opens:
 * delete, select active stations and save as are enabled only when getSelectedMetData returns a
 * non-null item.
 */
package hec.rss.wq.client.metstation;

import hec.rss.wq.model.MetData;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class MetStationSetDialogMenuListener implements MenuListener {
    private MetStationSetDialog dialog;

    MetStationSetDialogMenuListener(MetStationSetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void menuSelected(MenuEvent event) {
        MetData selectedItem = dialog.getSelectedMetData();
        boolean enableFileMenuItems = selectedItem != null;

        // The items are dialog fields read directly, so they must exist before the menu is first
        // shown.
        dialog.deleteStationSetMenuItem.setEnabled(enableFileMenuItems);
        dialog.selectActiveStationsMenuItem.setEnabled(enableFileMenuItems);
        dialog.saveAsStationSetMenuItem.setEnabled(enableFileMenuItems);
    }

    @Override
    public final void menuDeselected(MenuEvent arg0) {

    }

    @Override
    public final void menuCanceled(MenuEvent arg0) {

    }
}
