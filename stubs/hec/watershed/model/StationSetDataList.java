/*
 * Stand-in for the maker's class hec.watershed.model.StationSetDataList (not obtainable). Own
 * code, written from the callers: the host's data list of station sets (first of all the
 * StationSetDataObject of the watershed's stations), as the workspace's data list container
 * hands it out.
 */
package hec.watershed.model;

import hec.model.DataStruct;

public class StationSetDataList {

	private final DataStruct[] _objects;

	public StationSetDataList(DataStruct... objects) {
		_objects = objects == null ? new DataStruct[0] : objects.clone();
	}

	/** The list's objects (a copy of the array). */
	public DataStruct[] getObjectArray() {
		return _objects.clone();
	}
}
