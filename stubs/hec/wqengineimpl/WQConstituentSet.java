/*
 * Stand-in for the maker's class hec.wqengineimpl.WQConstituentSet (not obtainable). Own code,
 * written from the callers: a named list of constituents.
 */
package hec.wqengineimpl;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.metstation.MetStationSet;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQConstituentSet implements ConstituentSet {

	private String name;
	private String description;
	private List<Constituent> constituents = new ArrayList<>();

	private WQConstituentSet() {
	}

	public WQConstituentSet(String name, String description) {
		this.name = name;
		this.description = description;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	/** The live list of the constituents. */
	@Override
	public List<Constituent> getConstituentList() {
		return constituents;
	}

	@Override
	public Constituent getConstituent(Integer id) {
		for (Constituent c : constituents) {
			if (id != null && c.getId() == id) {
				return c;
			}
		}
		return null;
	}

	/** The engine's checks are not made by the stand-in: an empty check. */
	@Override
	public WQConsistencyCheck checkConsistency(MetStationSet metStations) {
		return new WQConsistencyCheck(name);
	}
}
