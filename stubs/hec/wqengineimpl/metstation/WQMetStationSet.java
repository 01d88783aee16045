/*
 * Stand-in for the maker's class hec.wqengineimpl.metstation.WQMetStationSet (not obtainable). Own
 * code, written from the callers: a named list of met stations and whether their data are blended.
 */
package hec.wqengineimpl.metstation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.metstation.MetStation;
import hec.wqenginecore.metstation.MetStationSet;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQMetStationSet implements MetStationSet {

	private int id;
	private String name;
	private String description;
	private boolean dataBlending;
	private List<MetStation> stations = new ArrayList<>();

	public WQMetStationSet() {
	}

	@Override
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

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean getDataBlending() {
		return dataBlending;
	}

	public void setDataBlending(boolean blending) {
		dataBlending = blending;
	}

	@Override
	public List<MetStation> getStations() {
		return stations;
	}

	public List<MetStation> getStations(Predicate<? super MetStation> filter) {
		return stations.stream().filter(filter).collect(Collectors.toList());
	}

	@Override
	public List<MetStation> getActiveStations() {
		return getStations(MetStation::isActive);
	}

	/** The engine's checks of the stations are not made by the stand-in: an empty check. */
	@Override
	public WQConsistencyCheck checkConsistency() {
		return new WQConsistencyCheck(name);
	}
}
