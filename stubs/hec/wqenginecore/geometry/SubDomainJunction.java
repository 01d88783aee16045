/*
 * Stand-in for the maker's class hec.wqenginecore.geometry.SubDomainJunction (not obtainable). Own
 * code, written from the callers: a network junction of the water-quality geometry and the ids of
 * the sub-domains it joins.
 */
package hec.wqenginecore.geometry;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class SubDomainJunction {

	private int jnctId;
	private String name;
	private List<Integer> subDomainIds = new ArrayList<>();

	private SubDomainJunction() {
	}

	public SubDomainJunction(int jnctId, String name) {
		this.jnctId = jnctId;
		this.name = name;
	}

	/** The index of the network junction. */
	public int getJnctId() {
		return jnctId;
	}

	public String getName() {
		return name;
	}

	/** The live list of the ids of the sub-domains at the junction. */
	public List<Integer> getSubDomainIds() {
		return subDomainIds;
	}

	public SubDomainBoundaryRef getRef() {
		return new hec.wqengineimpl.geometry.WQSubDomainBoundaryRef(-1, jnctId, name);
	}

	@Override
	public String toString() {
		return name;
	}
}
