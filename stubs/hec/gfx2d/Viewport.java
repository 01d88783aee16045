/*
 * Stand-in for the maker's class hec.gfx2d.Viewport (not obtainable). Own code, written from the
 * callers: one plot area of a G2dPanel, the glyphs drawn in it (getGlyphVector) and the Scale
 * between its pixels and the data (getScale; the same object throughout, brought up to date with
 * the data and the size whenever asked for or painted). The scale takes in the data of all
 * glyphs (all curves share the left axis here) with a small margin; a reversed axis runs the other
 * way; the X axis is a time axis when a time series is plotted.
 */
package hec.gfx2d;

import hec.geometry.Scale;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;

public class Viewport extends JComponent {

	private static final Color GRID_COLOR = new Color(225, 225, 225);

	private final Vector<G2dGlyph> _glyphs = new Vector<>();
	private final Scale _scale = new Scale();
	private final Axis[] _axes = { new Axis("X1"), new Axis("Y1"), new Axis("Y2"), new Axis("X2") };

	public Viewport() {
		setOpaque(true);
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(400, 200));
		setToolTipText("");
	}

	/** The glyphs, in drawing order (the vector itself). */
	public Vector getGlyphVector() {
		return _glyphs;
	}

	public void addGlyph(G2dGlyph glyph) {
		_glyphs.add(glyph);
		repaint();
	}

	/** The axis X1, Y1, Y2 or X2 (Axis constants). */
	public Axis getAxis(int index) {
		return _axes[index];
	}

	/** The axis of that id ("X1", "Y1", "Y2", "X2"); Y1 for another id. */
	public Axis getAxis(String id) {
		for (Axis axis : _axes) {
			if (axis.getId().equalsIgnoreCase(id)) {
				return axis;
			}
		}
		return _axes[Axis.Y1];
	}

	public Scale getScale() {
		updateScale();
		return _scale;
	}

	private void updateScale() {
		double[] all = null;
		boolean time = false;
		for (G2dGlyph glyph : _glyphs) {
			time |= glyph.getG2dObject() instanceof TimeSeriesDataSet;
			double[] extent = glyph.getDataExtent();
			if (extent == null) {
				continue;
			}
			if (all == null) {
				all = extent.clone();
			} else {
				all[0] = Math.min(all[0], extent[0]);
				all[1] = Math.max(all[1], extent[1]);
				all[2] = Math.min(all[2], extent[2]);
				all[3] = Math.max(all[3], extent[3]);
			}
		}
		if (all == null) {
			all = new double[] { 0, 1, 0, 1 };
		}
		double yMargin = all[3] > all[2] ? (all[3] - all[2]) * 0.05 : Math.max(1, Math.abs(all[2]) * 0.05);
		double xMargin = all[1] > all[0] ? 0 : Math.max(1, Math.abs(all[0]) * 0.05);
		Axis x = _axes[Axis.X1];
		Axis y = _axes[Axis.Y1];
		x.setTime(time);
		x.setRange(all[0] - xMargin, all[1] + xMargin);
		y.setRange(all[2] - yMargin, all[3] + yMargin);
		_axes[Axis.Y2].setRange(y.getMin(), y.getMax());
		_axes[Axis.X2].setRange(x.getMin(), x.getMax());
		_scale.set(x.isReversed() ? x.getMax() : x.getMin(), x.isReversed() ? x.getMin() : x.getMax(),
				y.isReversed() ? y.getMax() : y.getMin(), y.isReversed() ? y.getMin() : y.getMax(), 0, 0, getWidth(),
				getHeight());
	}

	@Override
	protected void paintComponent(Graphics g) {
		updateScale();
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setColor(GRID_COLOR);
		for (double v : _axes[Axis.X1].getTics(getWidth())) {
			int px = _scale.e2x(v);
			g2.drawLine(px, 0, px, getHeight());
		}
		for (double v : _axes[Axis.Y1].getTics(getHeight())) {
			int py = _scale.n2y(v);
			g2.drawLine(0, py, getWidth(), py);
		}
		g2.clipRect(0, 0, getWidth(), getHeight());
		for (G2dGlyph glyph : _glyphs) {
			glyph.draw(g2);
		}
		g2.setClip(null);
		g2.setColor(Color.GRAY);
		g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		g2.dispose();
	}

	/** The tool tip of the topmost glyph that has one at the mouse. */
	@Override
	public String getToolTipText(MouseEvent event) {
		updateScale();
		for (int i = _glyphs.size() - 1; i >= 0; i--) {
			String tip = _glyphs.get(i).getToolTipText(event);
			if (tip != null) {
				return tip;
			}
		}
		return null;
	}
}
