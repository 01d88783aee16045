/*
 * Stand-in for the maker's class hec.map.WorldLine (not obtainable). Own code, written from the
 * callers: a polyline in world (map) coordinates, its points in the public list pts.
 */
package hec.map;

import java.util.ArrayList;
import java.util.List;

public class WorldLine {

	public List<WorldPt> pts = new ArrayList<>();

	public WorldLine() {
	}

	/** The last point; null when the line has none. */
	public WorldPt getLastPt() {
		return pts.isEmpty() ? null : pts.get(pts.size() - 1);
	}

	/**
	 * The point of the line nearest to pt, written to nearest, and its distance from pt
	 * (Double.MAX_VALUE for a line without points, nearest then unchanged).
	 */
	public double getNearestLocation(WorldPt pt, WorldPt nearest) {
		if (pts.isEmpty()) {
			return Double.MAX_VALUE;
		}
		WorldPt first = pts.get(0);
		double bestE = first.e;
		double bestN = first.n;
		double best = Math.hypot(pt.e - first.e, pt.n - first.n);
		for (int i = 1; i < pts.size(); i++) {
			WorldPt a = pts.get(i - 1);
			WorldPt b = pts.get(i);
			double de = b.e - a.e;
			double dn = b.n - a.n;
			double lengthSq = de * de + dn * dn;
			double f = lengthSq == 0 ? 0 : ((pt.e - a.e) * de + (pt.n - a.n) * dn) / lengthSq;
			f = Math.max(0, Math.min(1, f));
			double e = a.e + f * de;
			double n = a.n + f * dn;
			double d = Math.hypot(pt.e - e, pt.n - n);
			if (d < best) {
				best = d;
				bestE = e;
				bestN = n;
			}
		}
		if (nearest != null) {
			nearest.init(bestE, bestN);
		}
		return best;
	}
}
