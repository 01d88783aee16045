/*
 * Stand-in for the maker's class hec.map.WorldPt (not obtainable). Own code, written from the
 * callers: a point in world (map) coordinates, easting e and northing n.
 */
package hec.map;

public class WorldPt {

	public double e;
	public double n;

	public WorldPt() {
	}

	/** A copy of another point. */
	public WorldPt(WorldPt other) {
		e = other.e;
		n = other.n;
	}

	public WorldPt(double e, double n) {
		this.e = e;
		this.n = n;
	}

	public void init(double e, double n) {
		this.e = e;
		this.n = n;
	}

	@Override
	public String toString() {
		return "(" + e + ", " + n + ")";
	}
}
