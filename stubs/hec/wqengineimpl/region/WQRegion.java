/*
 * Stand-in for the maker's class hec.wqengineimpl.region.WQRegion (not obtainable). Own code,
 * written from the callers: a named set of sub-domain references.
 */
package hec.wqengineimpl.region;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.Region;
import hec.wqenginecore.geometry.SubDomainRef;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQRegion implements Region {

	private int id;
	private String name;
	private String description;
	private Set<SubDomainRef> elements = new LinkedHashSet<>();

	protected WQRegion() {
	}

	public WQRegion(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The live set of the references in the region. */
	@Override
	public Set<SubDomainRef> getElements() {
		return elements;
	}

	public void addAll(Collection<? extends SubDomainRef> refs) {
		elements.addAll(refs);
	}

	public void removeAll(Collection<? extends SubDomainRef> refs) {
		elements.removeAll(refs);
	}

	@Override
	public String toString() {
		return name;
	}
}
