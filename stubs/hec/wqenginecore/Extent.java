/*
 * Stand-in for the maker's class hec.wqenginecore.Extent (not obtainable). Own code, written from
 * the callers: the sub-domains that lie inside the water-quality model's extent.
 */
package hec.wqenginecore;

import java.util.ArrayList;
import java.util.List;

import hec.wqenginecore.geometry.SubDomainRef;

public class Extent {

	private List<SubDomainRef> elements = new ArrayList<>();

	public Extent() {
	}

	/** The live list of the references in the extent. */
	public List<SubDomainRef> getElements() {
		return elements;
	}
}
