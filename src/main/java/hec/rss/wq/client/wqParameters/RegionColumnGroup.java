/*
 * A table column group headed by a region's name that keeps the region, so the group can be mapped
 * back to it.
 */
package hec.rss.wq.client.wqParameters;

import hec.wqenginecore.Region;

import rma.swing.table.ColumnGroup;

public final class RegionColumnGroup extends ColumnGroup
{
	private Region region;
	 
	public RegionColumnGroup(Region region)
	{
		super(region.getName());
		this.region = region;
	}

	public final Region getRegion()
	{
		return region;
	}
}
