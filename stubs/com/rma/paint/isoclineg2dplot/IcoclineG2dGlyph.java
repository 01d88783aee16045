/*
 * Stand-in for the maker's class com.rma.paint.isoclineg2dplot.IcoclineG2dGlyph (not obtainable;
 * the name is spelled so by the callers). Own code, written from the callers: draws an
 * IsoclineG2dObject in a viewport, each small cell of pixels in the gradient's colour of the
 * function's value at the cell's centre (nothing where either gives null), through the scale
 * given (_scale). Moving the mouse over the viewport tells the object's PointOverListeners; the
 * tool tip is the value under the mouse.
 */
package com.rma.paint.isoclineg2dplot;

import com.rma.paint.isoclinepaint.BiFunction;
import com.rma.paint.isoclinepaint.Gradient;

import hec.geometry.Scale;
import hec.gfx2d.Axis;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.Viewport;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class IcoclineG2dGlyph extends G2dGlyph {

	private static final int CELL = 3;

	protected Scale _scale;
	private final IsoclineG2dObject _isocline;

	public IcoclineG2dGlyph(Viewport viewport, IsoclineG2dObject isocline, Scale scale) {
		super(viewport, isocline, null);
		_isocline = isocline;
		_scale = scale;
		if (viewport != null) {
			viewport.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					_isocline.firePointOver(_scale.x2e(e.getX()), _scale.y2n(e.getY()));
				}
			});
		}
	}

	@Override
	public double[] getDataExtent() {
		return _isocline.getExtent();
	}

	@Override
	public void draw(Graphics g) {
		BiFunction<Double, Double, Double> function = _isocline.getFunction();
		Gradient<Double, Color> gradient = _isocline.getGradient();
		if (function == null || gradient == null || _viewport == null) {
			return;
		}
		for (int x = 0; x < _viewport.getWidth(); x += CELL) {
			double e = _scale.x2e(x + CELL / 2.0);
			for (int y = 0; y < _viewport.getHeight(); y += CELL) {
				Double value = function.compute(e, _scale.y2n(y + CELL / 2.0));
				Color color = value != null ? gradient.compute(value) : null;
				if (color != null) {
					g.setColor(color);
					g.fillRect(x, y, CELL, CELL);
				}
			}
		}
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		BiFunction<Double, Double, Double> function = _isocline.getFunction();
		if (event == null || function == null) {
			return null;
		}
		Double value = function.compute(_scale.x2e(event.getX()), _scale.y2n(event.getY()));
		return value != null ? Axis.formatNumber(value) : null;
	}
}
