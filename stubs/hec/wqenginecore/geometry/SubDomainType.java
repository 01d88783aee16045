/*
 * Stand-in for the maker's enum hec.wqenginecore.geometry.SubDomainType (not obtainable). Own code,
 * written from the callers: the kind of a water-quality sub-domain.
 */
package hec.wqenginecore.geometry;

public enum SubDomainType {
	/** a reach, cells along its length */
	REACH_1D,
	/** a reservoir, layers over its depth */
	RESERVOIR_1DV
}
