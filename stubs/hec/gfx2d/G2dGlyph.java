/*
 * Stand-in for the maker's class hec.gfx2d.G2dGlyph (not obtainable). Own code, written from the
 * callers: what draws one plotted object in a viewport. This one draws G2dData as a line with its
 * line properties (a missing value breaks the line); glyphs of other objects override draw,
 * getDataExtent and getToolTipText. The tool tip near a point names the curve and the point.
 */
package hec.gfx2d;

import hec.geometry.Scale;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.Arrays;

public class G2dGlyph {

	private static final int TIP_DISTANCE = 5;

	protected Viewport _viewport;
	private final G2dObject _object;
	private final G2dLine _line;

	public G2dGlyph(Viewport viewport, G2dObject object, G2dLineProperties properties) {
		_viewport = viewport;
		_object = object;
		_line = new G2dLine(properties);
	}

	public G2dObject getG2dObject() {
		return _object;
	}

	public G2dLine getLine() {
		return _line;
	}

	public Viewport getViewport() {
		return _viewport;
	}

	/** The range of the data drawn, {xmin, xmax, ymin, ymax}; null without any. */
	public double[] getDataExtent() {
		double[][] points = points();
		if (points == null) {
			return null;
		}
		double[] extent = null;
		for (int i = 0; i < points[0].length; i++) {
			double x = points[0][i];
			double y = points[1][i];
			if (!G2dData.isValid(x) || !G2dData.isValid(y)) {
				continue;
			}
			if (extent == null) {
				extent = new double[] { x, x, y, y };
			} else {
				extent[0] = Math.min(extent[0], x);
				extent[1] = Math.max(extent[1], x);
				extent[2] = Math.min(extent[2], y);
				extent[3] = Math.max(extent[3], y);
			}
		}
		return extent;
	}

	/** Draws the object with the viewport's scale. */
	public void draw(Graphics g) {
		double[][] points = points();
		if (points == null) {
			return;
		}
		Scale scale = _viewport.getScale();
		G2dLineProperties props = _line.getProperties();
		Graphics2D g2 = (Graphics2D) g.create();
		Color lineColor = props._lineColor != null ? props._lineColor : Color.BLACK;
		float[] dash = props._lineStylePattern != null && props._lineStylePattern.length > 0 ? props._lineStylePattern
				: null;
		g2.setStroke(new BasicStroke(Math.max(0.1f, props._lineWidth), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10,
				dash, 0));
		int count = points[0].length;
		int[] xs = new int[count];
		int[] ys = new int[count];
		int run = 0;
		for (int i = 0; i <= count; i++) {
			boolean valid = i < count && G2dData.isValid(points[0][i]) && G2dData.isValid(points[1][i]);
			if (valid) {
				xs[run] = scale.e2x(points[0][i]);
				ys[run] = scale.n2y(points[1][i]);
				run++;
				continue;
			}
			if (run > 0) {
				drawRun(g2, xs, ys, run, props, lineColor);
			}
			run = 0;
		}
		g2.dispose();
	}

	private void drawRun(Graphics2D g2, int[] xs, int[] ys, int run, G2dLineProperties props, Color lineColor) {
		if (props._fillType == 1 || props._fillType == 2) {
			int edge = props._fillType == 2 ? _viewport.getHeight() : 0;
			Polygon fill = new Polygon();
			fill.addPoint(xs[0], edge);
			for (int i = 0; i < run; i++) {
				fill.addPoint(xs[i], ys[i]);
			}
			fill.addPoint(xs[run - 1], edge);
			g2.setColor(props._fillColor != null ? props._fillColor : lineColor);
			g2.fill(fill);
		}
		g2.setColor(lineColor);
		g2.drawPolyline(xs, ys, run);
		if (props._drawPoints || run == 1) {
			for (int i = 0; i < run; i++) {
				g2.fillRect(xs[i] - 2, ys[i] - 2, 5, 5);
			}
		}
	}

	/** The curve's name and the point nearest the mouse, when one is within a few pixels; else null. */
	public String getToolTipText(MouseEvent event) {
		double[][] points = points();
		if (points == null || event == null) {
			return null;
		}
		Scale scale = _viewport.getScale();
		for (int i = 0; i < points[0].length; i++) {
			if (G2dData.isValid(points[0][i]) && G2dData.isValid(points[1][i])
					&& Math.abs(scale.e2x(points[0][i]) - event.getX()) <= TIP_DISTANCE
					&& Math.abs(scale.n2y(points[1][i]) - event.getY()) <= TIP_DISTANCE) {
				Axis xAxis = _viewport.getAxis(Axis.X1);
				return _object + ": " + xAxis.format(points[0][i], 0) + ", " + Axis.formatNumber(points[1][i]);
			}
		}
		return null;
	}

	/** The points of G2dData, {x[], y[]} (swapped when it says so); null for other objects or no data. */
	private double[][] points() {
		if (!(_object instanceof G2dData)) {
			return null;
		}
		G2dData data = (G2dData) _object;
		double[] x = data.getXValues();
		double[] y = data.getYValues();
		if (x == null || y == null) {
			return null;
		}
		int count = Math.min(x.length, y.length);
		x = Arrays.copyOf(x, count);
		y = Arrays.copyOf(y, count);
		return data.isSwapXYValues() ? new double[][] { y, x } : new double[][] { x, y };
	}
}
