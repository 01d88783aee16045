/*
 * Stand-in for the maker's class hec.wqengineimpl.region.WQRegionSet (not obtainable). Own code,
 * written from the callers: the regions of a geometry: the default region (first) and the regions
 * the user made.
 */
package hec.wqengineimpl.region;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.Region;
import hec.wqenginecore.RegionSet;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQRegionSet implements RegionSet {

	private WQDefaultRegion defaultRegion = new WQDefaultRegion();
	private List<WQRegion> userRegions = new ArrayList<>();
	private int nextId = 1;

	public WQRegionSet() {
	}

	public WQRegion getDefaultRegion() {
		return defaultRegion;
	}

	/** The default region, then the others in the order they were made. */
	@Override
	public List<WQRegion> getRegions() {
		List<WQRegion> list = new ArrayList<>();
		list.add(defaultRegion);
		list.addAll(userRegions);
		return list;
	}

	/** A new empty region, added to the set. */
	public WQRegion createRegion(String name, String description) {
		WQRegion region = new WQRegion(nextId++, name, description);
		userRegions.add(region);
		return region;
	}

	/** Removes a region the user made (the default region stays). */
	public void delete(WQRegion region) {
		userRegions.remove(region);
	}

	public WQRegionRef buildRef(Region region) {
		return new WQRegionRef(region.getId(), region.getName());
	}
}
