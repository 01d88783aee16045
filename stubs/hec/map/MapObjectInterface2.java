/*
 * Stand-in for the maker's interface hec.map.MapObjectInterface2 (not obtainable). Own code,
 * written from the callers: a map object stored in a file named by its map identifier, with an
 * extent, a coordinate system and optional tools of its own, loaded and unloaded on demand.
 */
package hec.map;

import hec.map.crs.CoordinateReferenceSystem;

import java.io.IOException;

public interface MapObjectInterface2 extends MapObjectInterface {

	MapIdentifier getMapIdentifier();

	void setMapIdentifier(MapIdentifier identifier);

	/** Its bounds in world coordinates; null when unknown. */
	WorldRect getExtent();

	void setExtent(WorldRect extent);

	/** Its coordinate system; null when unknown. */
	CoordinateReferenceSystem getCoordinateReferenceSystem();

	/** Its own map tools; null for none. */
	MapToolSet getMapTools();

	void load() throws IOException;

	void unload();
}
