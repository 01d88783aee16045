/*
 * Checks a region rename before the dialog accepts it. A region must be selected, the new name
 * must be non-empty, and no region in the set may already have that name; each failure is thrown
 * as an IOException whose message tells the user why.
 */
package hec.rss.wq.client.geometry;

import hec.rss.wq.ui.OkCancelDialog;
import hec.wqenginecore.Region;
import hec.wqengineimpl.region.WQRegion;
import hec.wqengineimpl.region.WQRegionSet;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

final class RegionNameValidator2 implements OkCancelDialog.Validator {

	private RenameRegionPanel renamePanel;
	private WQRegionSet regionSet;

	RegionNameValidator2(RenameRegionPanel panel, WQRegionSet repository) {
		renamePanel = panel;
		regionSet = repository;
	}

	@Override
	public void validate() throws IOException {
		Region selected = renamePanel.getSelectedRegion();
		if (selected == null) {
			throw new IOException("Please select a region to rename");
		}
		String newname = renamePanel.getName();
		if (newname == null || newname.isEmpty()) {
			throw new IOException("Region Name cannot be empty");
		}
		// The match uses equals, so it is case-sensitive. The selected region is not excluded, so
		// entering its current name is reported as a duplicate.
		List<WQRegion> matching = regionSet.getRegions().stream().filter(r -> r.getName().equals(newname))
				.collect(Collectors.toList());
		if (!matching.isEmpty()) {
			throw new IOException("Region already exists with the name: " + newname);
		}
	}

}
