/*
 * Adapts a WorldLine's point list to the JTS CoordinateSequence interface, mapping each WorldPt's
 * e value to x and its n value to y. Reads build a fresh Coordinate on every call, while
 * setOrdinate writes straight into the underlying points, so edits made through JTS change the
 * WorldLine itself. The factory is only kept so clone can pass it on.
 */
package hec.rss.model;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.GeometryFactory;

import hec.map.WorldLine;
import hec.map.WorldPt;

/**
 * Wraps a WorldLine object so it can be used by jts
 */
public final class WorldLineCoordinateSequence implements CoordinateSequence {

	private final GeometryFactory factory;
	private final WorldLine line;

	public WorldLineCoordinateSequence(WorldLine wl, GeometryFactory factory) {
		this.line = wl;
		this.factory = factory;
	}

	public final int getDimension() {
		return 2;
	}

	public final Coordinate getCoordinate(int index) {
		// An index at or past the end, or a missing or empty point list, yields null instead of an
		// exception.
		if(line.pts != null && !line.pts.isEmpty() && line.pts.size() > index) {
			WorldPt pt = (WorldPt)line.pts.get(index);
			return new Coordinate(pt.e, pt.n);
		}
		return null;
	}

	public final Coordinate getCoordinateCopy(int index) {
		// getCoordinate already builds a new Coordinate, so this simply delegates.
		return getCoordinate(index);
	}
	
	public final void getCoordinate(int index, Coordinate coordinate) {
		Coordinate c = getCoordinate(index);
		// Out of range, the caller's coordinate is left untouched.
		if(c != null) {
			coordinate.setCoordinate(c);
		}
	}
	
	public final double getX(int index) {
		// Unlike getCoordinate, there are no null or bounds checks here.
		return ((WorldPt)line.pts.get(index)).e;
	}
	
	public final double getY(int index) {
		return ((WorldPt)line.pts.get(index)).n;
	}
	
	public final double getOrdinate(int index, int ordinateIndex) {
		switch (ordinateIndex) {
			case 0:
				return getX(index);
			case 1:
				return getY(index);
			default:
				// Points carry only e and n, so any further ordinate reads as NaN.
				return Double.NaN;
		}
	}
	
	public final int size() {
		if(line.pts != null) {
			return line.pts.size();
		} else {
			return 0;
		}
	}
	
	public final void setOrdinate(int index, int ordinateIndex, double value) {
		switch (ordinateIndex) {
			case 0:
				((WorldPt)line.pts.get(index)).e = value;
				return;
			case 1:
				((WorldPt)line.pts.get(index)).n = value;
				return;
			default:
				// Setting an unsupported ordinate throws, where reading one returns NaN.
				throw new IllegalArgumentException("invalid ordinateIndex");
		}
	}
	
	public final Coordinate[] toCoordinateArray() {
		Coordinate[] array = new Coordinate[this.size()];
		for (int i=0; i<array.length; i++) {
			array[i] = this.getCoordinate(i);
		}
		return array;
	}
	
	public final Envelope expandEnvelope(Envelope env) {
		// Iterates pts directly, so the line must have a point list here.
		for(int i=0; i<line.pts.size(); ++i) {
			WorldPt wpt = (WorldPt)line.pts.get(i);
			env.expandToInclude(wpt.e, wpt.n);
		}
		return env;
	}
	
	@Override
	public final Object clone() {
		// The copy wraps the same WorldLine, so a setOrdinate on either sequence changes both.
		return new WorldLineCoordinateSequence(line, factory);
	}
}
