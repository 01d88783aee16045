/*
 * Predicate that accepts a subdomain when its element id equals the index of any element in the
 * list given at construction.
 */
package hec.rss.wq.client.geometry;

import hec.rss.model.Element;
import hec.wqenginecore.geometry.SubDomain;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class SubDomainElementFilter implements Predicate {

	private List<Element> elements;

	public SubDomainElementFilter(GeometryMapGlyph glyph, List elements) {
		this.elements = elements;
	}

	/**
	 * All matches are collected before counting, so an empty element list always yields false.
	 */
	public boolean matchesAnyElement(SubDomain subdomain) {
		List<Element> found = elements.stream().filter(e -> (subdomain.getElementId() == e.getIndex()))
				.collect(Collectors.toList());
		long count = found.size();
		return (count > 0);
	}

	@Override
	public boolean test(Object e) {
		// The argument is cast, so anything that is not a SubDomain throws ClassCastException.
		return matchesAnyElement((SubDomain) e);
	}

}
