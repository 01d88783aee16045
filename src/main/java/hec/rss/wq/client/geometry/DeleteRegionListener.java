/*
 * Deletes the region selected on the panel from the region set when the dialog event carries a
 * non-zero new value; a status of 0, or no selection, leaves the set unchanged.
 */
package hec.rss.wq.client.geometry;

import hec.wqengineimpl.region.WQRegion;
import hec.wqengineimpl.region.WQRegionSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class DeleteRegionListener implements PropertyChangeListener {
	private DeleteRegionPanel deletePanel;
	private WQRegionSet regionSet;

	DeleteRegionListener(DeleteRegionPanel panel, WQRegionSet repository) {
		deletePanel = panel;
		regionSet = repository;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getNewValue().equals(0)) {
			return;
		}
		
		WQRegion r = deletePanel.getSelectedRegion();
		if (r != null) {
			regionSet.delete(r);
		}
	}
}
