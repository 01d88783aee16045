/*
 * Stand-in for the maker's interface hec.wqenginecore.BoundaryConditionSet (not obtainable). Own
 * code, written from the callers: the boundary conditions of a water-quality alternative.
 */
package hec.wqenginecore;

import java.util.Collection;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import hec.wqenginecore.geometry.SubDomainBoundary;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface BoundaryConditionSet {

	String getName();

	String getDescription();

	void addBoundaryConditions(List<BoundaryCondition> conditions);

	void removeBoundaryConditions(List<BoundaryCondition> conditions);

	Collection<BoundaryCondition> getBoundaryConditions();

	Collection<BoundaryCondition> getBoundaryConditions(SubDomainBoundary boundary);

	Collection<BoundaryCondition> getBoundaryConditions(Constituent constituent);

	BoundaryCondition getBoundaryCondition(Constituent constituent, SubDomainBoundary boundary);

	/** geometry: the project's water-quality geometry. */
	WQConsistencyCheck checkConsistency(Object geometry, ConstituentSet constituents);
}
