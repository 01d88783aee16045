/*
 * Stand-in for the maker's class hec.wqenginecore.geometry.SubDomainBoundary (not obtainable). Own
 * code, written from the callers: a place where water enters the water-quality model (a local
 * inflow at a network junction, or an inflow from outside the model).
 */
package hec.wqenginecore.geometry;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqengineimpl.geometry.WQSubDomainBoundaryRef;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class SubDomainBoundary {

	private int id;
	private String name;
	private int jnctId;
	private BoundaryType boundaryType;

	private SubDomainBoundary() {
	}

	public SubDomainBoundary(int id, String name, int jnctId, BoundaryType boundaryType) {
		this.id = id;
		this.name = name;
		this.jnctId = jnctId;
		this.boundaryType = boundaryType;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The index of the network junction. */
	public int getJnctId() {
		return jnctId;
	}

	public BoundaryType getBoundaryType() {
		return boundaryType;
	}

	public SubDomainBoundaryRef getRef() {
		return new WQSubDomainBoundaryRef(id, jnctId, name);
	}

	@Override
	public String toString() {
		return name;
	}
}
