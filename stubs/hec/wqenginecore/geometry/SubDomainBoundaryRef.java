/*
 * Stand-in for the maker's interface hec.wqenginecore.geometry.SubDomainBoundaryRef (not
 * obtainable). Own code, written from the callers: a reference to a sub-domain boundary.
 */
package hec.wqenginecore.geometry;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface SubDomainBoundaryRef {

	int getId();

	int getJnctId();
}
