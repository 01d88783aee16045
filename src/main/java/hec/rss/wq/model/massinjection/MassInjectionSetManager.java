/*
 * Stores one mass injection set as JSON (file wq/<name>.massInjection): which of the watershed's
 * mass injection sites inject into the model, with the constituent data of each. The set is tied
 * by integer id to a geometry and a constituent set, both loaded on demand through the proxy list.
 * The manager's name and description are kept in step with the set's. Modifiable listeners are
 * told when the modified flag changes.
 */
package hec.rss.wq.model.massinjection;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import hec.rss.wq.model.ConstituentManager;
import hec.rss.wq.model.GeometryManager;
import hec.rss.wq.model.JsonManager;
import hec.wqengineimpl.massInjection.WQMassInjectionSet;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;

public class MassInjectionSetManager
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
	private WQMassInjectionSet _massInjectionSet;
	@JsonProperty
	private int _geometryId;
	@JsonProperty
	private int _constituentId;

	public MassInjectionSetManager() {
		super();
	}

	@JsonIgnore
	public WQMassInjectionSet getSet() {
		return _massInjectionSet;
	}

	/**
	 * Takes the set and its name and description; a null set keeps the manager's name.
	 */
	public void setSet(WQMassInjectionSet set) {
		_massInjectionSet = set;
		if (set != null) {
			super.setName(set.getName());
			super.setDescription(set.getDescription());
		}
	}

	@Override
	public void setName(String name) {
		super.setName(name);
		if (_massInjectionSet != null) {
			_massInjectionSet.setName(super.getName());
		}
	}

	@Override
	public void setDescription(String description) {
		super.setDescription(description);
		if (_massInjectionSet != null) {
			_massInjectionSet.setDescription(super.getDescription());
		}
	}

	/**
	 * Adds the site to the set; false when there is no set, no site, or the site is already in it.
	 */
	public boolean addMassInjectionSite(WQMassInjectionSite site) {
		if (_massInjectionSet == null || site == null || _massInjectionSet.hasMassInjectionSite(site.getId())) {
			return false;
		}
		_massInjectionSet.getMassInjectionSiteIds().add(site.getId());
		return true;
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
	 * The constituent data sources name DSS and other files: they are kept relative to the base
	 * workspace, as for initial conditions.
	 */
	@Override
	protected boolean alwaysRelativeToBase() {
		return true;
	}
}
