/*
 * Stand-in for the maker's class hec.watershed.model.StationSetDataObject (not obtainable). Own
 * code, written from the callers: the stored data structure holding the watershed's StationSet.
 */
package hec.watershed.model;

import hec.model.DataStruct;

public class StationSetDataObject extends DataStruct {

	private final StationSet _stationSet;

	public StationSetDataObject(StationSet stationSet) {
		_stationSet = stationSet;
	}

	public StationSet getStationSet() {
		return _stationSet;
	}
}
