/*
 * Stand-in for the maker's class hec.map.WorldPt (not obtainable). Own code, written from the
 * callers: a point in world (map) coordinates, easting e and northing n. Created minimally by the
 * model stand-ins (P04) until the map stand-ins are written; their owner extends it.
 */
package hec.map;

public class WorldPt {

	public double e;
	public double n;

	public WorldPt() {
	}
}
