/*
 * Names the RAS cross-section shapefile that a WQ geometry's reach connections are picked from,
 * and the attribute columns of that file holding each cross section's river, reach and station.
 * Saved as JSON (rss/wq/geometry/<name>.crossSections); the shapefile path is written relative to
 * the workspace when it lies inside it and read back as an absolute path. On the map,
 * CrossSectionManagerGlyph draws the shapefile, so the manager has no extent of its own.
 */
package hec.rss.wq.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.wqenginecore.jackson.ObjectMapperUtil;

import java.io.IOException;

public class CrossSectionManager extends JsonManager implements MapObjectInterface2 {

	public static final int CURRENT_VERSION = 1;

	/**
	 * Starts at -1 and is raised to CURRENT_VERSION by updateToCurrentVersion, which
	 * JsonManager.writeFile runs before every save.
	 */
	@JsonProperty
	private int _version = -1;
	@JsonProperty
	@JsonSerialize(using = ObjectMapperUtil.RelativePathSerializer.class)
	@JsonDeserialize(using = ObjectMapperUtil.RelativePathDeserializer.class)
	private String _rasFile;
	@JsonProperty
	private String _riverColumn;
	@JsonProperty
	private String _reachColumn;
	@JsonProperty
	private String _stationColumn;

	/**
	 * Created once with the map shown; setMapIdentifier ignores its argument.
	 */
	private final MapIdentifier _mapIdentifier;

	public CrossSectionManager() {
		super();
		_mapIdentifier = new MapIdentifier();
		_mapIdentifier.setMapShown(true);
	}

	/**
	 * The cross-section shapefile (absolute path).
	 */
	public String getRasFile() {
		return _rasFile;
	}

	public void setRasFile(String rasFile) {
		_rasFile = rasFile;
	}

	public String getRiverColumn() {
		return _riverColumn;
	}

	public void setRiverColumn(String riverColumn) {
		_riverColumn = riverColumn;
	}

	public String getReachColumn() {
		return _reachColumn;
	}

	public void setReachColumn(String reachColumn) {
		_reachColumn = reachColumn;
	}

	public String getStationColumn() {
		return _stationColumn;
	}

	public void setStationColumn(String stationColumn) {
		_stationColumn = stationColumn;
	}

	@Override
	protected void updateToCurrentVersion() {
		_version = CURRENT_VERSION;
	}

	/**
	 * The shapefile path is made relative to the base workspace.
	 */
	@Override
	protected boolean alwaysRelativeToBase() {
		return true;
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
