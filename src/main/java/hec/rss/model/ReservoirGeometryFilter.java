/*
 * Accepts the reservoirs whose location (the map point of the element) lies in a geometry (a
 * region drawn on the map).
 */
package hec.rss.model;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import hec.map.WorldPt;

public class ReservoirGeometryFilter {

	private final Geometry _geometry;
	private final GeometryFactory _factory;

	public ReservoirGeometryFilter(Geometry geometry, GeometryFactory factory) {
		_geometry = geometry;
		_factory = factory;
	}

	public boolean accept(ReservoirElement reservoir) {
		if (reservoir == null || _geometry == null) {
			return false;
		}
		WorldPt pt = reservoir.getReferencePt();
		if (pt == null && reservoir.getDownstreamNode() != null) {
			pt = reservoir.getDownstreamNode().getLocation();
		}
		if (pt == null) {
			return false;
		}
		return _geometry.intersects(_factory.createPoint(new Coordinate(pt.e, pt.n)));
	}
}
