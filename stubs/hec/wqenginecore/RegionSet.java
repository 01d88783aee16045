/*
 * Stand-in for the maker's interface hec.wqenginecore.RegionSet (not obtainable). Own code, written
 * from the callers: the regions of a water-quality geometry.
 */
package hec.wqenginecore;

import java.util.List;

public interface RegionSet {

	/**
	 * The regions (Region objects). Raw: the callers take it both as a list of Region and, through
	 * the implementing set, as a list of its own region type.
	 */
	@SuppressWarnings("rawtypes")
	List getRegions();
}
