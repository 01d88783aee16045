/*
 * Holds every mass injection site of the watershed (one manager per workspace, saved as JSON at
 * rss/wq/massInjectionSites.massInject). The sites are placed along the streams, so the manager has
 * no extent of its own: MassInjectionManagerGlyph draws each site at its stream station.
 * getMassInjectionSites returns the live list; deleting a site marks the manager modified.
 */
package hec.rss.wq.model.massinjection;

import com.fasterxml.jackson.annotation.JsonProperty;

import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.rss.wq.model.JsonManager;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MassInjectionManager extends JsonManager implements MapObjectInterface2 {

	public static final int CURRENT_VERSION = 1;

	/**
	 * Starts at -1 and is raised to CURRENT_VERSION by updateToCurrentVersion, which
	 * JsonManager.writeFile runs before every save.
	 */
	@JsonProperty
	private int _version = -1;
	@JsonProperty
	private List<WQMassInjectionSite> _massInjectionSites = new ArrayList<>();

	/**
	 * Created once with the map shown; setMapIdentifier ignores its argument.
	 */
	private final MapIdentifier _mapIdentifier;

	public MassInjectionManager() {
		super();
		_mapIdentifier = new MapIdentifier();
		_mapIdentifier.setMapShown(true);
	}

	/**
	 * The live list of the sites; callers add sites to it.
	 */
	public List<WQMassInjectionSite> getMassInjectionSites() {
		return _massInjectionSites;
	}

	public List<String> getMassInjectionSiteNames() {
		List<String> names = new ArrayList<>(_massInjectionSites.size());
		for (WQMassInjectionSite site : _massInjectionSites) {
			names.add(site.getName());
		}
		return names;
	}

	/**
	 * Removes the site (the same object, else the site with its id); false when it is not held.
	 */
	public boolean deleteMassInjectionSite(WQMassInjectionSite site) {
		if (site == null) {
			return false;
		}
		boolean removed = _massInjectionSites.remove(site)
				|| _massInjectionSites.removeIf(s -> s.getId() == site.getId());
		if (removed) {
			setModified(true);
		}
		return removed;
	}

	@Override
	protected void updateToCurrentVersion() {
		_version = CURRENT_VERSION;
	}

	@Override
	public MapIdentifier getMapIdentifier() {
		return _mapIdentifier;
	}

	@Override
	public void setMapIdentifier(MapIdentifier mapIdentifier) {
		//Intentionally blank
	}

	@Override
	public WorldRect getExtent() {
		return null;
	}

	@Override
	public void setExtent(WorldRect extent) {
		//Intentionally blank
	}

	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		return null;
	}

	@Override
	public MapToolSet getMapTools() {
		return null;
	}

	@Override
	public void load() throws IOException {
	}

	@Override
	public void unload() {
	}
}
