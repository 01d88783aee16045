/*
 * Stand-in for the maker's class hec.wqengineimpl.initialCondition.WQInitialConditionSet (not
 * obtainable). Own code, written from the callers: the older form of an initial-condition set (a
 * name, a description and the interpolation kinds); read from old files and converted with
 * WQInitialConditionSet2.build.
 */
package hec.wqengineimpl.initialCondition;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.InitialConditionSet;
import hec.wqenginecore.InterpolationType;
import hec.wqenginecore.WQConsistencyCheck;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQInitialConditionSet implements InitialConditionSet {

	private String name;
	private String description;
	private InterpolationType reachInterpolationType = InterpolationType.LINEAR;
	private InterpolationType reservoirInterpolationType = InterpolationType.LINEAR;

	public WQInitialConditionSet() {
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

	@Override
	public InterpolationType getReachInterpolationType() {
		return reachInterpolationType;
	}

	public void setReachInterpolationType(InterpolationType type) {
		reachInterpolationType = type;
	}

	@Override
	public InterpolationType getReservoirInterpolationType() {
		return reservoirInterpolationType;
	}

	public void setReservoirInterpolationType(InterpolationType type) {
		reservoirInterpolationType = type;
	}

	@Override
	public boolean hasInterpolatedJunctionICMap() {
		return false;
	}

	/** The engine's checks are not made by the stand-in: an empty check. */
	@Override
	public WQConsistencyCheck checkConsistency(Object geometry, ConstituentSet constituents) {
		return new WQConsistencyCheck(name);
	}
}
