/*
 * When an action fires, copies the description of the region selected in RenameRegionPanel's list
 * model into its description field. The field is cleared when nothing is selected.
 */
package hec.rss.wq.client.geometry;

import hec.wqenginecore.Region;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener that updates the description field to match the
 * selected region.
 *
 */
public final class RegionDescriptionUpdater implements ActionListener {

    private RenameRegionPanel panel;

    public RegionDescriptionUpdater(RenameRegionPanel renameRegionPanel) {
        panel = renameRegionPanel;
    }

    public final void actionPerformed(ActionEvent event) {
        // The selected item must be a Region or null; anything else makes the cast throw.
        Region sel = (Region) panel._listModel.getSelectedItem();
        panel._descriptionField.setText(sel != null ? sel.getDescription() : "");
    }
}
