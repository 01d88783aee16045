/*
 * Stand-in for the maker's class hec.watershed.model.StationSet (not obtainable). Own code,
 * written from the callers: the stations of the watershed.
 */
package hec.watershed.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StationSet {

	private final List<Station> _stations = new ArrayList<>();

	public StationSet() {
	}

	public void addStation(Station station) {
		_stations.add(station);
	}

	/** A new list of the stations that pass the filter, in the set's order. */
	public List<Station> getFeatures(Predicate<Station> filter) {
		return _stations.stream().filter(filter).collect(Collectors.toList());
	}
}
