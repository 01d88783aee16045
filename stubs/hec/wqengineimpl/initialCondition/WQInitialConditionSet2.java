/*
 * Stand-in for the maker's class hec.wqengineimpl.initialCondition.WQInitialConditionSet2 (not
 * obtainable). Own code, written from the callers: an initial-condition set: interpolation kinds,
 * the sources of each constituent (by id) in each reservoir (by sub-domain reference), and the
 * values put on the junctions by interpolateJunctionICs. The stand-in's interpolation is plain: a
 * junction takes the constant value given at one of its boundaries, else the constituent's
 * reference value.
 */
package hec.wqengineimpl.initialCondition;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.model.RunTimeWindow;
import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.BoundaryConditionSet;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.InitialConditionSet;
import hec.wqenginecore.InterpolationType;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqenginecore.geometry.SubDomainJunction;
import hec.wqengineimpl.geometry.WQSubDomainRef;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQInitialConditionSet2 implements InitialConditionSet {

	private String name;
	private String description;
	private InterpolationType reachInterpolationType = InterpolationType.LINEAR;
	private InterpolationType reservoirInterpolationType = InterpolationType.LINEAR;
	private WQMap<Integer, WQMap<WQSubDomainRef, InitialConditionsSourceSelection>> reservoirSourcesMap = new WQMap<>();
	/** junction index to constituent id to value */
	private Map<Integer, Map<Integer, Double>> junctionICMap = new LinkedHashMap<>();

	public WQInitialConditionSet2() {
	}

	/** The newer form of an older set (name, description and interpolation kinds). */
	public static InitialConditionSet build(WQInitialConditionSet old) {
		WQInitialConditionSet2 set = new WQInitialConditionSet2();
		set.name = old.getName();
		set.description = old.getDescription();
		set.reachInterpolationType = old.getReachInterpolationType();
		set.reservoirInterpolationType = old.getReservoirInterpolationType();
		return set;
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

	/** The live map constituent id to (reservoir reference to sources). */
	public WQMap getReservoirSourcesMap() {
		return reservoirSourcesMap;
	}

	@Override
	public boolean hasInterpolatedJunctionICMap() {
		return !junctionICMap.isEmpty();
	}

	/**
	 * Puts a value of each constituent on each junction: the constant given at a boundary of the
	 * junction (of the boundaries given, SubDomainBoundary objects), else the constituent's
	 * reference value. geometry: the project's water-quality geometry (not used by the stand-in).
	 */
	public void interpolateJunctionICs(Object geometry, List<SubDomainJunction> junctions, List<?> boundaries,
			ConstituentSet constituents, BoundaryConditionSet bcSet, RunTimeWindow window) {
		junctionICMap.clear();
		if (constituents == null) {
			return;
		}
		for (SubDomainJunction junction : junctions) {
			Map<Integer, Double> values = new LinkedHashMap<>();
			for (Constituent c : constituents.getConstituentList()) {
				Double value = boundaryConstant(junction, boundaries, c, bcSet);
				values.put(c.getId(), value != null ? value : c.getReferenceValue());
			}
			junctionICMap.put(junction.getJnctId(), values);
		}
	}

	private static Double boundaryConstant(SubDomainJunction junction, List<?> boundaries, Constituent c,
			BoundaryConditionSet bcSet) {
		if (bcSet == null || boundaries == null) {
			return null;
		}
		for (Object o : boundaries) {
			if (o instanceof SubDomainBoundary && ((SubDomainBoundary) o).getJnctId() == junction.getJnctId()) {
				BoundaryCondition bc = bcSet.getBoundaryCondition(c, (SubDomainBoundary) o);
				Data data = bc == null ? null : bc.getSelectedDataSource();
				if (data instanceof ConstantData && !data.isEmpty()) {
					return ((ConstantData) data).getConstantValue();
				}
			}
		}
		return null;
	}

	/** The engine's checks are not made by the stand-in: an empty check. */
	@Override
	public WQConsistencyCheck checkConsistency(Object geometry, ConstituentSet constituents) {
		return new WQConsistencyCheck(name);
	}
}
