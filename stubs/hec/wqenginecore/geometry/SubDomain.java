/*
 * Stand-in for the maker's interface hec.wqenginecore.geometry.SubDomain (not obtainable). Own
 * code, written from the callers: a reach or reservoir of the water-quality geometry. The callers
 * also use a sub-domain where a reference is wanted (it is its own reference).
 */
package hec.wqenginecore.geometry;

public interface SubDomain extends SubDomainRef {

	/** The sub-domain's own id in its geometry. */
	int getId();

	String getName();

	/** The index of the network element the sub-domain was made for. */
	@Override
	int getElementId();

	SubDomainType getType();

	SubDomainRef getRef();
}
