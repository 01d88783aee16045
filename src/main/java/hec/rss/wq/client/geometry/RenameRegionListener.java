/*
 * Applies a rename when the dialog closes. Only a "ReturnStatus" event whose new value is not 0
 * gets past the guard; the panel's selected region then takes the panel's name and description,
 * and a null description is stored as an empty string.
 */
package hec.rss.wq.client.geometry;

import hec.wqengineimpl.region.WQRegion;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class RenameRegionListener implements PropertyChangeListener {

	private RenameRegionPanel renamePanel;

	RenameRegionListener(RenameRegionPanel panel) {
		renamePanel = panel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("ReturnStatus")) {
			if (evt.getNewValue().equals(0)) {
				return;
			}
		} else {
			return;
		}

		String newName = renamePanel.getName();

		// The cast needs the panel's selection to be a WQRegion; any other Region type throws
		// ClassCastException here.
		WQRegion r = renamePanel.getSelectedRegion();
		String desc = renamePanel.getDescription();

		r.setName(newName);
		r.setDescription(desc != null ? desc : "");
	}

}
