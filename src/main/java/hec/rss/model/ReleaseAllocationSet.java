/*
 * A named release allocation of an operation set: how a reservoir release is split among its
 * outlets. Two sets are equal when they have the same name.
 */
package hec.rss.model;

import hec.lang.NamedType;

import java.io.Serializable;

public class ReleaseAllocationSet implements NamedType, Serializable {

	private String _name = "";
	private String _description = "";

	public ReleaseAllocationSet() {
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
