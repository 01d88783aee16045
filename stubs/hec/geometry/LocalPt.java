/*
 * Stand-in for the maker's class hec.geometry.LocalPt (not obtainable). Own code, written from the
 * callers: a pixel point of a plot.
 */
package hec.geometry;

public class LocalPt {

	public int x;
	public int y;

	public LocalPt(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
