/*
 * Stores one water-quality boundary condition set as JSON (file wq/<name>.boundaryCondSet) and
 * ties it by integer id to a geometry and a constituent set, both loaded on demand through the
 * proxy list. The manager's name and description are kept in step with the set's: assigning a set
 * takes its name and description, and the setters pass new values on to the set.
 */
package hec.rss.wq.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import hec.wqenginecore.BoundaryConditionSet;
import hec.wqengineimpl.boundaryconditions.WQBoundaryConditionSet;

public class BoundaryConditionSetManager
    extends JsonManager
    implements GeometryManager, ConstituentManager {

	public static final int CURRENT_VERSION = 1;

	/**
	 * Starts at -1 and is raised to CURRENT_VERSION by updateToCurrentVersion, which
	 * JsonManager.writeFile runs before every save.
	 */
	@JsonProperty
	private int _version = -1;
	@JsonProperty
	private BoundaryConditionSet _boundaryConditionSet;
	@JsonProperty
	private int _geometryId;
	@JsonProperty
	private int _constituentId;

	public BoundaryConditionSetManager() {
		super();
	}

	@JsonIgnore
	public BoundaryConditionSet getSet() {
		return _boundaryConditionSet;
	}

	/**
	 * Takes the set and its name and description; a null set keeps the manager's name.
	 */
	public void setSet(WQBoundaryConditionSet set) {
		_boundaryConditionSet = set;
		if (set != null) {
			super.setName(set.getName());
			super.setDescription(set.getDescription());
		}
	}

	@Override
	public void setName(String name) {
		super.setName(name);
		if (_boundaryConditionSet instanceof WQBoundaryConditionSet) {
			((WQBoundaryConditionSet) _boundaryConditionSet).setName(super.getName());
		}
	}

	@Override
	public void setDescription(String description) {
		super.setDescription(description);
		if (_boundaryConditionSet instanceof WQBoundaryConditionSet) {
			((WQBoundaryConditionSet) _boundaryConditionSet).setDescription(super.getDescription());
		}
	}

	@Override
	public void setGeometryId(int id) {
		_geometryId = id;
	}

	@Override
	public int getGeometryId() {
		return _geometryId;
	}

	@Override
	public void setConstituentSetId(int id) {
		_constituentId = id;
	}

	@Override
	public int getConstituentSetId() {
		return _constituentId;
	}

	@Override
	protected void updateToCurrentVersion() {
		_version = CURRENT_VERSION;
	}

	/**
	 * The data sources of the conditions name DSS and other files: they are kept relative to the
	 * base workspace, as for initial conditions.
	 */
	@Override
	protected boolean alwaysRelativeToBase() {
		return true;
	}
}
