/*
 * Presents a WqGeometry to the map framework as a map object named "Regions", so its extent and
 * coordinate system come straight from the geometry on each call. Loading, unloading and setExtent
 * do nothing, and no tool set is offered. The identifier starts as a new MapIdentifier built from
 * the geometry's identifier and can be replaced later. RegionDrawDataProvider casts the glyph's
 * map to this type to reach the geometry.
 */
package hec.rss.wq.client.geometry;

import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.rss.wq.model.WqGeometry;

import java.io.IOException;

/**
 * Map object that wraps Water Quality geometry
 *
 */
public class RegionsMapObject implements MapObjectInterface2 {

	private MapIdentifier mapIdentifier;
	private final WqGeometry wqGeometry;

	public RegionsMapObject(WqGeometry wqGeometry) {
		this.wqGeometry = wqGeometry;

		mapIdentifier = new MapIdentifier(wqGeometry.getMapIdentifier());
	}

	public WqGeometry getWqGeometry() {
		return wqGeometry;
	}

	@Override
	public MapToolSet getMapTools() {
		return null;
	}

    @Override
    public void setMapIdentifier(MapIdentifier mapIdentifier)
    {
        this.mapIdentifier = mapIdentifier;
    }

    @Override
    public MapIdentifier getMapIdentifier()
    {
        return this.mapIdentifier;
    }

    @Override
	public String getName() {
        return "Regions";
	}
    
	@Override
	public void setExtent(WorldRect extent) {
	}
	@Override
	public WorldRect getExtent() {
		return wqGeometry.getExtent();
	}
	@Override
	public void load() throws IOException {
	}
	@Override
	public void unload() {
	}
	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		return wqGeometry.getCoordinateReferenceSystem();
	}
}
