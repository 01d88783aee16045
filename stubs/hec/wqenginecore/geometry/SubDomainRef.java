/*
 * Stand-in for the maker's interface hec.wqenginecore.geometry.SubDomainRef (not obtainable). Own
 * code, written from the callers: a reference to a sub-domain by its id, kept in saved data.
 */
package hec.wqenginecore.geometry;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface SubDomainRef {

	/** The id of the referenced sub-domain. */
	int getElementId();

	/**
	 * The referenced sub-domain of the given water-quality geometry (an object offering
	 * getSubDomainList()), or null.
	 */
	SubDomain getSubDomain(Object geometry);
}
