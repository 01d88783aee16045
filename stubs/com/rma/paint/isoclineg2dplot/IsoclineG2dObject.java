/*
 * Stand-in for the maker's class com.rma.paint.isoclineg2dplot.IsoclineG2dObject (not
 * obtainable). Own code, written from the callers: the data of an isocline (contour) plot: the
 * function giving the value at (x, y), the gradient giving the colour of a value, the x and y
 * range it covers, and the listeners told where the mouse is over the plot (in data values). It
 * is drawn by an IcoclineG2dGlyph.
 */
package com.rma.paint.isoclineg2dplot;

import com.rma.paint.isoclinepaint.BiFunction;
import com.rma.paint.isoclinepaint.Gradient;

import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dObject;
import hec.gfx2d.Viewport;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class IsoclineG2dObject extends G2dObject {

	/** Told the data point under the mouse. */
	public interface PointOverListener {

		void pointOver(Double x, Double y);
	}

	private BiFunction<Double, Double, Double> _function;
	private Gradient<Double, Color> _gradient;
	private double[] _extent;
	private final List<PointOverListener> _listeners = new CopyOnWriteArrayList<>();

	public IsoclineG2dObject() {
	}

	public BiFunction<Double, Double, Double> getFunction() {
		return _function;
	}

	public void setFunction(BiFunction<Double, Double, Double> function) {
		_function = function;
	}

	public Gradient<Double, Color> getGradient() {
		return _gradient;
	}

	public void setGradient(Gradient<Double, Color> gradient) {
		_gradient = gradient;
	}

	/** The covered range {xmin, xmax, ymin, ymax}; null when not set. */
	public double[] getExtent() {
		return _extent != null ? _extent.clone() : null;
	}

	public void setExtent(double xmin, double xmax, double ymin, double ymax) {
		_extent = new double[] { xmin, xmax, ymin, ymax };
	}

	/** The offset of the plot's times from GMT, in the subclass's units; none here. */
	public int getGmtOffset() {
		return 0;
	}

	public void addPointOverListener(PointOverListener listener) {
		_listeners.add(listener);
	}

	/** Tells the listeners the data point under the mouse. */
	public void firePointOver(double x, double y) {
		for (PointOverListener listener : _listeners) {
			listener.pointOver(x, y);
		}
	}

	@Override
	public G2dGlyph createGlyph(Viewport viewport, G2dLineProperties properties) {
		return new IcoclineG2dGlyph(viewport, this, viewport.getScale());
	}
}
