/*
 * Stand-in for the maker's class hec.wqengineimpl.observed.WQObsStationSet (not obtainable). Own
 * code, written from the callers: a named list of observed-data stations and the user-defined
 * variables they may give.
 */
package hec.wqengineimpl.observed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.observed.ObsStation;
import hec.wqenginecore.observed.ObsStationSet;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQObsStationSet implements ObsStationSet {

	private int id;
	private String name;
	private String description;
	private List<ObsStation> stations = new ArrayList<>();
	private List<WQObsUserVariable> userDefinedVariables = new ArrayList<>();

	public WQObsStationSet() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public List<ObsStation> getStations() {
		return stations;
	}

	/** The WQObsStations the filter accepts. */
	public List<WQObsStation> getStations(Predicate<WQObsStation> filter) {
		return stations.stream().filter(WQObsStation.class::isInstance).map(WQObsStation.class::cast)
				.filter(filter).collect(Collectors.toList());
	}

	@Override
	public List<ObsStation> getActiveStations() {
		return stations.stream().filter(ObsStation::isActive).collect(Collectors.toList());
	}

	public void addStation(WQObsStation station) {
		stations.add(station);
	}

	public void setObsStations(List<ObsStation> stations) {
		this.stations = new ArrayList<>(stations);
	}

	public List<WQObsUserVariable> getUserDefinedVariables() {
		return userDefinedVariables;
	}

	public void setUserDefinedVariables(List<WQObsUserVariable> variables) {
		userDefinedVariables = new ArrayList<>(variables);
	}

	/** The engine's checks are not made by the stand-in: an empty check. */
	@Override
	public WQConsistencyCheck checkConsistency(int networkId, Object geometry, ConstituentSet constituents) {
		return new WQConsistencyCheck(name);
	}
}
