/*
 * Stand-in for the maker's class hec.map.LocalPt (not obtainable). Own code, written from the
 * callers: a point on the screen (pixels of the map canvas).
 */
package hec.map;

public class LocalPt {

	public int x;
	public int y;

	public LocalPt() {
	}

	public LocalPt(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
