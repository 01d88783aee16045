/*
 * Accepts the reaches whose map line meets a geometry (a region drawn on the map).
 */
package hec.rss.model;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

public class ReachGeometryFilter {

	private final Geometry _geometry;
	private final GeometryFactory _factory;

	public ReachGeometryFilter(Geometry geometry, GeometryFactory factory) {
		_geometry = geometry;
		_factory = factory;
	}

	public boolean accept(ReachElement reach) {
		// A missing reach, map line or region rejects the reach rather than failing the
		// intersection test.
		if (reach == null || reach.getLine() == null || _geometry == null) {
			return false;
		}
		WorldLineCoordinateSequence seq = new WorldLineCoordinateSequence(reach.getLine(), _factory);
		if (seq.size() == 0) {
			return false;
		}
		// A single coordinate is made a point, since a JTS line string needs at least two
		// coordinates.
		Geometry g = seq.size() == 1 ? _factory.createPoint(seq) : _factory.createLineString(seq);
		// Touching the region's boundary counts as meeting it.
		return _geometry.intersects(g);
	}
}
