/*
 * Stand-in for the maker's interface hec.wqenginecore.massinjection.MassInjectionSet (not
 * obtainable). Own code, written from the callers: the mass injections of an alternative.
 */
package hec.wqenginecore.massinjection;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.WQConsistencyCheck;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface MassInjectionSet {

	/** sites: the mass-injection sites of the watershed; geometry: the project's water-quality geometry. */
	WQConsistencyCheck checkConsistency(List<?> sites, Object geometry, ConstituentSet constituents);
}
