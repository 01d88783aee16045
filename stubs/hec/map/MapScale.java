/*
 * Stand-in for the maker's class hec.map.MapScale (not obtainable). Own code, written from the
 * callers: the transform between world coordinates and the pixels of a map panel's canvas. The
 * origin is the world point at the canvas's upper left corner and the zoom is pixels per world
 * unit (x grows east, y grows south). Changes repaint the map and, for the zooms, tell the map
 * panel's observers "zoomIn", "zoomByFactor" or "showAll".
 */
package hec.map;

public class MapScale {

	private final MapPanel _mapPanel;
	private final WorldPt _origin = new WorldPt();
	private double _zoom = 1;

	public MapScale(MapPanel mapPanel) {
		_mapPanel = mapPanel;
	}

	/** A copy of the origin. */
	public WorldPt getOrigin() {
		return new WorldPt(_origin);
	}

	public void setOrigin(WorldPt origin) {
		setOrigin(origin, true);
	}

	void setOrigin(WorldPt origin, boolean notify) {
		_origin.init(origin.e, origin.n);
		_mapPanel.scaleChanged(notify ? "setOrigin" : null);
	}

	public double getZoom() {
		return _zoom;
	}

	/** Sets the pixels per world unit (the origin stays). */
	public void setZoom(double zoom) {
		if (zoom > 0 && !Double.isInfinite(zoom)) {
			_zoom = zoom;
			_mapPanel.scaleChanged("setZoom");
		}
	}

	public LocalPt wp2lp(WorldPt wp) {
		return new LocalPt((int) Math.round((wp.e - _origin.e) * _zoom), (int) Math.round((_origin.n - wp.n) * _zoom));
	}

	/** Writes the world point of a canvas point to wp. */
	public void lp2wp(LocalPt lp, WorldPt wp) {
		wp.init(_origin.e + lp.x / _zoom, _origin.n - lp.y / _zoom);
	}

	public LocalRect wr2lr(WorldRect wr) {
		LocalPt upperLeft = wp2lp(new WorldPt(wr.w, wr.n));
		LocalPt lowerRight = wp2lp(new WorldPt(wr.e, wr.s));
		return new LocalRect(upperLeft.x, upperLeft.y, lowerRight.x - upperLeft.x, lowerRight.y - upperLeft.y);
	}

	public WorldRect lr2wr(LocalRect lr) {
		WorldPt upperLeft = new WorldPt();
		WorldPt lowerRight = new WorldPt();
		lp2wp(new LocalPt(lr.x, lr.y), upperLeft);
		lp2wp(new LocalPt(lr.x + lr.width, lr.y + lr.height), lowerRight);
		return new WorldRect(upperLeft.e, upperLeft.n, lowerRight.e, lowerRight.n);
	}

	/** The canvas, as a new rectangle. */
	public LocalRect getViewRect() {
		return new LocalRect(0, 0, viewWidth(), viewHeight());
	}

	/** Zooms so that the canvas rectangle r fills the view, centred. */
	public void zoomIn(LocalRect r) {
		WorldPt center = new WorldPt();
		lp2wp(new LocalPt(r.x + r.width / 2, r.y + r.height / 2), center);
		if (r.width > 0 && r.height > 0) {
			_zoom *= Math.min(viewWidth() / (double) r.width, viewHeight() / (double) r.height);
		}
		centerOn(center);
		_mapPanel.scaleChanged("zoomIn");
	}

	/** Multiplies the zoom by factor, keeping the world point under the canvas point fixed. */
	public void zoomByFactor(double factor, LocalPt fixed) {
		WorldPt world = new WorldPt();
		lp2wp(fixed, world);
		_zoom *= factor;
		_origin.init(world.e - fixed.x / _zoom, world.n + fixed.y / _zoom);
		_mapPanel.scaleChanged("zoomByFactor");
	}

	/** Shows the world rectangle wholly, centred, with a margin of 5 percent. */
	void zoomToWorld(WorldRect wr) {
		double width = wr.width() * 1.05;
		double height = wr.height() * 1.05;
		if (width > 0 || height > 0) {
			_zoom = Math.min(width > 0 ? viewWidth() / width : Double.MAX_VALUE,
					height > 0 ? viewHeight() / height : Double.MAX_VALUE);
		}
		centerOn(new WorldPt((wr.w + wr.e) / 2, (wr.s + wr.n) / 2));
		_mapPanel.scaleChanged("showAll");
	}

	private void centerOn(WorldPt center) {
		_origin.init(center.e - viewWidth() / 2.0 / _zoom, center.n + viewHeight() / 2.0 / _zoom);
	}

	private int viewWidth() {
		int width = _mapPanel.viewport().getWidth();
		return width > 0 ? width : _mapPanel.viewport().getPreferredSize().width;
	}

	private int viewHeight() {
		int height = _mapPanel.viewport().getHeight();
		return height > 0 ? height : _mapPanel.viewport().getPreferredSize().height;
	}

	@Override
	public String toString() {
		return String.format("%.6g pixels per map unit, upper left corner at %s", _zoom, _origin);
	}
}
