/*
 * Stand-in for the maker's class hec.map.WorldLine (not obtainable). Own code, written from the
 * callers: a polyline in world (map) coordinates, its points in the public list pts. Created
 * minimally by the model stand-ins (P04) until the map stand-ins are written; their owner extends
 * it.
 */
package hec.map;

import java.util.ArrayList;
import java.util.List;

public class WorldLine {

	public List<WorldPt> pts = new ArrayList<>();

	public WorldLine() {
	}
}
