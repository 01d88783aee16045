/*
 * A named release allocation of an operation set: how a reservoir release is split among its
 * outlets, one ReleaseAllocation per controller (by the controller's name); a controller without
 * one splits its release balanced. Two sets are equal when they have the same name.
 */
package hec.rss.model;

import hec.lang.NamedType;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReleaseAllocationSet implements NamedType, Serializable {

	private String _name = "";
	private String _description = "";
	private Map<String, ReleaseAllocation> _allocations = new LinkedHashMap<String, ReleaseAllocation>();

	public ReleaseAllocationSet() {
	}

	/** The allocation of the controller's release, or null (balanced). */
	public ReleaseAllocation getAllocation(String controllerName) {
		return _allocations.get(controllerName);
	}

	public void setAllocation(String controllerName, ReleaseAllocation allocation) {
		_allocations.put(controllerName, allocation);
	}

	/** Makes the set's allocations copies of those of the other set. */
	public void copyAllocationsFrom(ReleaseAllocationSet other) {
		_allocations.clear();
		for (Map.Entry<String, ReleaseAllocation> e : other._allocations.entrySet()) {
			_allocations.put(e.getKey(), e.getValue().copy());
		}
	}

	@Override
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	@Override
	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ReleaseAllocationSet)) {
			return false;
		}
		String other = ((ReleaseAllocationSet) obj)._name;
		return _name == null ? other == null : _name.equals(other);
	}

	@Override
	public int hashCode() {
		return _name == null ? 0 : _name.hashCode();
	}

	@Override
	public String toString() {
		return _name;
	}
}
