/*
 * Stand-in for the maker's class hec.map.Poly (not obtainable). Own code, written from the
 * callers: a polygon glyph, its vertices set by setPoly; it is also the java.awt.Shape of those
 * vertices (closed once setDrawPoly() was called, else an open line), which legends fill. As a
 * glyph it draws the vertices as world coordinates.
 */
package hec.map;

import hec.lang.NamedType;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

public abstract class Poly extends MapGlyph implements Shape {

	private double[] _x = new double[0];
	private double[] _y = new double[0];
	private boolean _closed;
	private Path2D _path = new Path2D.Double();

	public Poly(MapPanel mapPanel, NamedType map) {
		super(mapPanel, map);
	}

	/** Sets the vertices (copied). */
	public void setPoly(double[] x, double[] y) {
		int count = Math.min(x.length, y.length);
		_x = Arrays.copyOf(x, count);
		_y = Arrays.copyOf(y, count);
		rebuild();
	}

	/** Makes it a closed polygon. */
	public void setDrawPoly() {
		_closed = true;
		rebuild();
	}

	private void rebuild() {
		Path2D path = new Path2D.Double();
		for (int i = 0; i < _x.length; i++) {
			if (i == 0) {
				path.moveTo(_x[i], _y[i]);
			} else {
				path.lineTo(_x[i], _y[i]);
			}
		}
		if (_closed && _x.length > 0) {
			path.closePath();
		}
		_path = path;
	}

	@Override
	public void draw(Graphics g, MapScale scale) {
		int[] xs = new int[_x.length];
		int[] ys = new int[_y.length];
		for (int i = 0; i < _x.length; i++) {
			LocalPt pt = scale.wp2lp(new WorldPt(_x[i], _y[i]));
			xs[i] = pt.x;
			ys[i] = pt.y;
		}
		if (_closed) {
			g.drawPolygon(xs, ys, xs.length);
		} else {
			g.drawPolyline(xs, ys, xs.length);
		}
	}

	@Override
	public WorldRect getExtent() {
		if (_x.length == 0) {
			return null;
		}
		Rectangle2D bounds = _path.getBounds2D();
		return new WorldRect(bounds.getMinX(), bounds.getMaxY(), bounds.getMaxX(), bounds.getMinY());
	}

	@Override
	public Rectangle getBounds() {
		return _path.getBounds();
	}

	@Override
	public Rectangle2D getBounds2D() {
		return _path.getBounds2D();
	}

	@Override
	public boolean contains(double x, double y) {
		return _path.contains(x, y);
	}

	@Override
	public boolean contains(Point2D p) {
		return _path.contains(p);
	}

	@Override
	public boolean intersects(double x, double y, double w, double h) {
		return _path.intersects(x, y, w, h);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return _path.intersects(r);
	}

	@Override
	public boolean contains(double x, double y, double w, double h) {
		return _path.contains(x, y, w, h);
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return _path.contains(r);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at) {
		return _path.getPathIterator(at);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return _path.getPathIterator(at, flatness);
	}
}
