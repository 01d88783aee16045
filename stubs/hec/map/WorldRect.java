/*
 * Stand-in for the maker's class hec.map.WorldRect (not obtainable). Own code, written from the
 * callers: a rectangle in world coordinates by its west, north, east and south bounds (the
 * four-number forms take them in that order: w, n, e, s).
 */
package hec.map;

public class WorldRect {

	public double w;
	public double n;
	public double e;
	public double s;

	public WorldRect() {
	}

	/** The rectangle spanned by two points. */
	public WorldRect(WorldPt p1, WorldPt p2) {
		init(p1);
		grow(p2);
	}

	public WorldRect(double w, double n, double e, double s) {
		init(w, n, e, s);
	}

	/** Makes it the point pt (no extent). */
	public void init(WorldPt pt) {
		init(pt.e, pt.n, pt.e, pt.n);
	}

	public void init(double w, double n, double e, double s) {
		this.w = Math.min(w, e);
		this.e = Math.max(w, e);
		this.s = Math.min(n, s);
		this.n = Math.max(n, s);
	}

	/** Enlarges it to take in pt. */
	public void grow(WorldPt pt) {
		w = Math.min(w, pt.e);
		e = Math.max(e, pt.e);
		s = Math.min(s, pt.n);
		n = Math.max(n, pt.n);
	}

	/** Enlarges it to take in another rectangle. */
	public void grow(WorldRect other) {
		w = Math.min(w, other.w);
		e = Math.max(e, other.e);
		s = Math.min(s, other.s);
		n = Math.max(n, other.n);
	}

	public double width() {
		return e - w;
	}

	public double height() {
		return n - s;
	}

	@Override
	public String toString() {
		return "[w " + w + ", n " + n + ", e " + e + ", s " + s + "]";
	}
}
