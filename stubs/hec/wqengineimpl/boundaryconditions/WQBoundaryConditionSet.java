/*
 * Stand-in for the maker's class hec.wqengineimpl.boundaryconditions.WQBoundaryConditionSet (not
 * obtainable). Own code, written from the callers: a named list of boundary conditions, looked up
 * by boundary and by constituent.
 */
package hec.wqengineimpl.boundaryconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.BoundaryCondition;
import hec.wqenginecore.BoundaryConditionSet;
import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.geometry.SubDomainBoundary;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQBoundaryConditionSet implements BoundaryConditionSet {

	private String name;
	private String description;
	private List<BoundaryCondition> boundaryConditions = new ArrayList<>();

	public WQBoundaryConditionSet() {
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

	public void setBoundaryConditions(List<? extends BoundaryCondition> conditions) {
		boundaryConditions = new ArrayList<>(conditions);
	}

	@Override
	public void addBoundaryConditions(List<BoundaryCondition> conditions) {
		boundaryConditions.addAll(conditions);
	}

	@Override
	public void removeBoundaryConditions(List<BoundaryCondition> conditions) {
		boundaryConditions.removeAll(conditions);
	}

	/** The live collection of the conditions. */
	@Override
	public Collection<BoundaryCondition> getBoundaryConditions() {
		return boundaryConditions;
	}

	@Override
	public Collection<BoundaryCondition> getBoundaryConditions(SubDomainBoundary boundary) {
		return boundaryConditions.stream().filter(bc -> bc.getBoundaryRef().equals(boundary.getRef()))
				.collect(Collectors.toList());
	}

	@Override
	public Collection<BoundaryCondition> getBoundaryConditions(Constituent constituent) {
		return boundaryConditions.stream().filter(bc -> bc.getConstituentId() == constituent.getId())
				.collect(Collectors.toList());
	}

	@Override
	public BoundaryCondition getBoundaryCondition(Constituent constituent, SubDomainBoundary boundary) {
		for (BoundaryCondition bc : boundaryConditions) {
			if (bc.getConstituentId() == constituent.getId() && bc.getBoundaryRef().equals(boundary.getRef())) {
				return bc;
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
