/*
 * Stand-in for the maker's class hec.model.StreamElement (not obtainable). Own code, written from
 * the callers: one stream (reach) of a stream alignment, a polyline in world coordinates drawn
 * from its upstream end to its downstream end, identified by its id (the stream index) and name.
 *
 * A coordinate along the stream is the distance along the line from its downstream end (0) up to
 * its upstream end (getLength()). Stations are the stream's own stationing, from the downstream
 * station at the downstream end to the upstream station at the upstream end, mapped linearly onto
 * coordinates (a stream with equal end stations takes stations as coordinates from its
 * downstream station). A stream may flow into another stream (by index) at a coordinate on it.
 */
package hec.model;

import hec.map.WorldLine;
import hec.map.WorldPt;

import java.util.Arrays;

public class StreamElement extends DataStruct {

	private double[] _x = new double[0];
	private double[] _y = new double[0];
	private double _downstreamStation;
	private double _upstreamStation;
	private int _downstreamStreamIndex = -1;
	private double _downstreamStreamCoord;

	public StreamElement() {
	}

	/** Sets the line's points, from the upstream end to the downstream end (copied). */
	public void setPoints(double[] x, double[] y) {
		int n = Math.min(x.length, y.length);
		_x = Arrays.copyOf(x, n);
		_y = Arrays.copyOf(y, n);
	}

	public double[] getXPoints() {
		return _x.clone();
	}

	public double[] getYPoints() {
		return _y.clone();
	}

	/** Sets the stations of the downstream and the upstream end. */
	public void setStationing(double downstreamStation, double upstreamStation) {
		_downstreamStation = downstreamStation;
		_upstreamStation = upstreamStation;
	}

	public double getDownstreamStation() {
		return _downstreamStation;
	}

	public double getUpstreamStation() {
		return _upstreamStation;
	}

	/** Sets the stream this one flows into (its index, -1 for none) and the coordinate on it. */
	public void setDownstreamStream(int streamIndex, double coordOnStream) {
		_downstreamStreamIndex = streamIndex;
		_downstreamStreamCoord = coordOnStream;
	}

	public int getDownstreamStreamIndex() {
		return _downstreamStreamIndex;
	}

	public double getDownstreamStreamCoord() {
		return _downstreamStreamCoord;
	}

	/** The length of the line. */
	public double getLength() {
		double length = 0;
		for (int i = 1; i < _x.length; i++) {
			length += Math.hypot(_x[i] - _x[i - 1], _y[i] - _y[i - 1]);
		}
		return length;
	}

	/** The coordinate of a station. */
	public double getCoordByStation(double station) {
		if (_upstreamStation == _downstreamStation) {
			return station - _downstreamStation;
		}
		return (station - _downstreamStation) / (_upstreamStation - _downstreamStation) * getLength();
	}

	/** The point of the line at a station (the nearer end beyond the line); null without points. */
	public WorldPt getLocationByStation(double station) {
		if (_x.length == 0) {
			return null;
		}
		double[] p = pointAtDistance(getLength() - getCoordByStation(station));
		return worldPt(p[0], p[1]);
	}

	/**
	 * The part of the line between two coordinates (in either order), drawn from its upstream end
	 * down; the coordinates are held to the line.
	 */
	public WorldLine getLineSegment(double coord1, double coord2) {
		WorldLine line = new WorldLine();
		if (_x.length == 0) {
			return line;
		}
		double length = getLength();
		double from = length - Math.min(length, Math.max(0, Math.max(coord1, coord2)));
		double to = length - Math.min(length, Math.max(0, Math.min(coord1, coord2)));
		double[] p = pointAtDistance(from);
		line.pts.add(worldPt(p[0], p[1]));
		double walked = 0;
		for (int i = 1; i < _x.length; i++) {
			walked += Math.hypot(_x[i] - _x[i - 1], _y[i] - _y[i - 1]);
			if (walked > from && walked < to) {
				line.pts.add(worldPt(_x[i], _y[i]));
			}
		}
		p = pointAtDistance(to);
		line.pts.add(worldPt(p[0], p[1]));
		return line;
	}

	/** The point at a distance from the upstream end along the line (held to the line). */
	private double[] pointAtDistance(double distance) {
		if (distance <= 0 || _x.length == 1) {
			return new double[] { _x[0], _y[0] };
		}
		double walked = 0;
		for (int i = 1; i < _x.length; i++) {
			double segment = Math.hypot(_x[i] - _x[i - 1], _y[i] - _y[i - 1]);
			if (walked + segment >= distance && segment > 0) {
				double f = (distance - walked) / segment;
				return new double[] { _x[i - 1] + f * (_x[i] - _x[i - 1]), _y[i - 1] + f * (_y[i] - _y[i - 1]) };
			}
			walked += segment;
		}
		int last = _x.length - 1;
		return new double[] { _x[last], _y[last] };
	}

	private static WorldPt worldPt(double e, double n) {
		WorldPt pt = new WorldPt();
		pt.e = e;
		pt.n = n;
		return pt;
	}
}
