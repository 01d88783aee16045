/*
 * Stand-in for the maker's class hec.wqengineimpl.geometry.WQSubDomainBoundaryRef (not
 * obtainable). Own code, written from the callers: a reference to a sub-domain boundary (its id,
 * junction and name).
 */
package hec.wqengineimpl.geometry;

import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.geometry.SubDomainBoundaryRef;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQSubDomainBoundaryRef implements SubDomainBoundaryRef {

	private int id;
	private int jnctId;
	private String name;

	private WQSubDomainBoundaryRef() {
	}

	public WQSubDomainBoundaryRef(int id, int jnctId, String name) {
		this.id = id;
		this.jnctId = jnctId;
		this.name = name;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int getJnctId() {
		return jnctId;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof WQSubDomainBoundaryRef && ((WQSubDomainBoundaryRef) o).id == id
				&& ((WQSubDomainBoundaryRef) o).jnctId == jnctId;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, jnctId);
	}

	@Override
	public String toString() {
		return name;
	}
}
