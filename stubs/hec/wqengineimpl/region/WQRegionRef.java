/*
 * Stand-in for the maker's reference to a region (not obtainable; the callers get it from
 * WQRegionSet.buildRef). Own code, written from the callers: a region's id and name; equal ids are
 * equal references.
 */
package hec.wqengineimpl.region;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQRegionRef {

	private int id;
	private String name;

	private WQRegionRef() {
	}

	public WQRegionRef(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof WQRegionRef && ((WQRegionRef) o).id == id;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(id);
	}

	@Override
	public String toString() {
		return name;
	}
}
