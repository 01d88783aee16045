/*
 * Stand-in for the maker's interface hec.wqenginecore.Region (not obtainable). Own code, written
 * from the callers: a named group of sub-domains that share water-quality parameters.
 */
package hec.wqenginecore;

import java.util.Set;

import hec.wqenginecore.geometry.SubDomainRef;

public interface Region {

	int getId();

	String getName();

	String getDescription();

	Set<SubDomainRef> getElements();
}
