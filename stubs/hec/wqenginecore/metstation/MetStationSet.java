/*
 * Stand-in for the maker's interface hec.wqenginecore.metstation.MetStationSet (not obtainable).
 * Own code, written from the callers: a named set of met stations.
 */
package hec.wqenginecore.metstation;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import hec.wqenginecore.WQConsistencyCheck;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface MetStationSet {

	int getId();

	String getName();

	String getDescription();

	/** The live list of the stations. */
	List<MetStation> getStations();

	List<MetStation> getActiveStations();

	WQConsistencyCheck checkConsistency();
}
