/*
 * Stand-in for the maker's interface hec.wqenginecore.massinjection.MassInjectionSiteData (not
 * obtainable). Own code, written from the callers: what a mass-injection set holds for one site:
 * where it enters the model (a sub-domain or a junction).
 */
package hec.wqenginecore.massinjection;

import hec.wqenginecore.geometry.SubDomainBoundaryRef;
import hec.wqenginecore.geometry.SubDomainRef;

public interface MassInjectionSiteData {

	void setSubDomainRef(SubDomainRef ref);

	void setSubDomainJunctionRef(SubDomainBoundaryRef ref);
}
