/*
 * Stores one set of dispersion coefficients (reach and reservoir settings) as JSON (file
 * wq/<name>.dispersionCoeff) and ties it by integer id to a geometry, loaded on demand through the
 * proxy list. The manager's name and description are kept in step with the set's.
 */
package hec.rss.wq.model.dispersionCoeff;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import hec.rss.wq.model.GeometryManager;
import hec.rss.wq.model.JsonManager;
import hec.wqengineimpl.dispersion.WQDispersionCoefSettings;

public class DispersionSetManager extends JsonManager implements GeometryManager {

	public static final int CURRENT_VERSION = 1;

	/**
	 * Starts at -1 and is raised to CURRENT_VERSION by updateToCurrentVersion, which
	 * JsonManager.writeFile runs before every save.
	 */
	@JsonProperty
	private int _version = -1;
	@JsonProperty
	private WQDispersionCoefSettings _dispersionSettings;
	@JsonProperty
	private int _geometryId;

	public DispersionSetManager() {
		super();
	}

	@JsonIgnore
	public WQDispersionCoefSettings getSet() {
		return _dispersionSettings;
	}

	/**
	 * Takes the settings and their name and description; null keeps the manager's name.
	 */
	public void setSet(WQDispersionCoefSettings settings) {
		_dispersionSettings = settings;
		if (settings != null) {
			super.setName(settings.getName());
			super.setDescription(settings.getDescription());
		}
	}

	@Override
	public void setName(String name) {
		super.setName(name);
		if (_dispersionSettings != null) {
			_dispersionSettings.setName(super.getName());
		}
	}

	@Override
	public void setDescription(String description) {
		super.setDescription(description);
		if (_dispersionSettings != null) {
			_dispersionSettings.setDescription(super.getDescription());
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
	protected void updateToCurrentVersion() {
		_version = CURRENT_VERSION;
	}
}
