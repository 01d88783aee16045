/*
 * Stand-in for the maker's interface hec.wqenginecore.InitialConditionSet (not obtainable). Own
 * code, written from the callers: the initial water-quality state of reaches and reservoirs.
 */
package hec.wqenginecore;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface InitialConditionSet {

	String getName();

	String getDescription();

	InterpolationType getReachInterpolationType();

	InterpolationType getReservoirInterpolationType();

	boolean hasInterpolatedJunctionICMap();

	/** geometry: the project's water-quality geometry. */
	WQConsistencyCheck checkConsistency(Object geometry, ConstituentSet constituents);
}
