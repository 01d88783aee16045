/*
 * Stand-in for the tic marks of the maker's plot library (hec.gfx2d; the callers name no type,
 * only G2dPanel.getAxisTics(int), its size and its axis). Own code: the strip beside a viewport
 * that shows the tic values of one of its axes, lined up with the viewport.
 */
package hec.gfx2d;

import hec.geometry.Scale;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class AxisTics extends JComponent {

	private final Viewport _viewport;
	private final int _axisIndex;

	public AxisTics(Viewport viewport, int axisIndex) {
		_viewport = viewport;
		_axisIndex = axisIndex;
	}

	public Axis getAxis() {
		return _viewport.getAxis(_axisIndex);
	}

	private boolean isHorizontal() {
		return _axisIndex == Axis.X1 || _axisIndex == Axis.X2;
	}

	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		return isHorizontal() ? new Dimension(100, 22) : new Dimension(64, 100);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Scale scale = _viewport.getScale();
		Axis axis = getAxis();
		Point offset = SwingUtilities.convertPoint(_viewport, 0, 0, this);
		FontMetrics fm = g.getFontMetrics();
		g.setColor(getForeground());
		if (isHorizontal()) {
			double step = axis.getTicStep(_viewport.getWidth());
			for (double v : axis.getTics(_viewport.getWidth())) {
				int x = offset.x + scale.e2x(v);
				String text = axis.format(v, step);
				g.drawLine(x, 0, x, 4);
				g.drawString(text, x - fm.stringWidth(text) / 2, 4 + fm.getAscent());
			}
		} else {
			for (double v : axis.getTics(_viewport.getHeight())) {
				int y = offset.y + scale.n2y(v);
				String text = axis.format(v, 0);
				g.drawLine(getWidth() - 4, y, getWidth(), y);
				g.drawString(text, getWidth() - 6 - fm.stringWidth(text), y + fm.getAscent() / 2 - 1);
			}
		}
	}
}
