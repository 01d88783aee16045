/*
 * Stand-in for the maker's interface hec.wqenginecore.observed.ObsStationSet (not obtainable). Own
 * code, written from the callers: a named set of observed-data stations.
 */
package hec.wqenginecore.observed;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.WQConsistencyCheck;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface ObsStationSet {

	String getName();

	String getDescription();

	void setDescription(String description);

	/** The live list of the stations. */
	List<ObsStation> getStations();

	List<ObsStation> getActiveStations();

	/** geometry: the project's water-quality geometry. */
	WQConsistencyCheck checkConsistency(int networkId, Object geometry, ConstituentSet constituents);
}
