/*
 * Checks the name in a CreateNewRegionPanel: a null or empty name, or one equal to the name of any
 * region in the set, makes validate throw IOException with a message, and returning normally means
 * the name is accepted.
 */
package hec.rss.wq.client.geometry;

import hec.rss.wq.ui.OkCancelDialog;
import hec.wqengineimpl.region.WQRegion;
import hec.wqengineimpl.region.WQRegionSet;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This class is responsible for validating the name being entered. The name should not be blank and should not match the name
 * of an existing region.
 */
final class RegionNameValidator implements OkCancelDialog.Validator 
{
	/**
	 * Contains the panel that should contain data to be validated via the validate function. To become a valid name, a string
	 * name must exist in this field.
	 */
	private CreateNewRegionPanel panel;
	/**
	 * The region set whose existing names a new name must not repeat.
	 */
	private WQRegionSet regionSet;
	
	RegionNameValidator(CreateNewRegionPanel panel, WQRegionSet regionSet) 
	{
		this.panel = panel;
		this.regionSet = regionSet;
	}

	@Override
	public final void validate() throws IOException 
	{
		String regionName;
		
		// Only null and the empty string are rejected here; a name made only of spaces passes.
		regionName = panel.getName();
		if (regionName == null || regionName.isEmpty())
		{
			throw new IOException("Region Name cannot be empty");
		}
		
		// filter regions by region name
		List<WQRegion> result = regionSet.getRegions().stream().filter(r -> r.getName().equals(regionName)).collect(Collectors.toList());
		// Names must match exactly to be a duplicate, so "a" and "A" or names differing only by
		// surrounding spaces are both allowed.
		if (!result.isEmpty())
		{
			throw new IOException("Region already exists with the name: "+panel.getName());
		}
	}
}
