/*
 * Stand-in for the maker's interface hec.wqenginecore.ConstituentSet (not obtainable). Own code,
 * written from the callers: the constituents a water-quality alternative computes.
 */
package hec.wqenginecore;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import hec.wqenginecore.metstation.MetStationSet;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface ConstituentSet {

	String getName();

	String getDescription();

	List<Constituent> getConstituentList();

	/** The constituent with this id, or null. */
	Constituent getConstituent(Integer id);

	WQConsistencyCheck checkConsistency(MetStationSet metStations);
}
