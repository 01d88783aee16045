/*
 * Stand-in for the maker's class hec.watershed.client.HecLayerSymbol (not obtainable). Own code,
 * written from the callers: the watershed's point symbols by type number: 0 square, 1 diamond,
 * 2 triangle on its point, 3 circle, 4 cross, 5 triangle on its base (other numbers draw the
 * square). init() makes the shapes; draw2 draws one centred on a point, size pixels across.
 */
package hec.watershed.client;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public final class HecLayerSymbol {

	/** The shapes of the types, one unit across, centred on 0, 0. */
	private static Shape[] _shapes;

	private HecLayerSymbol() {
	}

	/** Makes the symbol shapes (once). */
	public static synchronized void init() {
		if (_shapes != null) {
			return;
		}
		Path2D cross = new Path2D.Double();
		double a = 0.5;
		double b = 0.15;
		double[][] corners = { { -b, -a }, { b, -a }, { b, -b }, { a, -b }, { a, b }, { b, b }, { b, a }, { -b, a },
				{ -b, b }, { -a, b }, { -a, -b }, { -b, -b } };
		cross.moveTo(corners[0][0], corners[0][1]);
		for (int i = 1; i < corners.length; i++) {
			cross.lineTo(corners[i][0], corners[i][1]);
		}
		cross.closePath();
		_shapes = new Shape[] { new Rectangle2D.Double(-0.5, -0.5, 1, 1), polygon(-0.5, 0, 0, -0.5, 0.5, 0, 0, 0.5),
				polygon(-0.5, -0.5, 0.5, -0.5, 0, 0.5), new Ellipse2D.Double(-0.5, -0.5, 1, 1), cross,
				polygon(-0.5, 0.5, 0.5, 0.5, 0, -0.5) };
	}

	/**
	 * Draws a symbol of a type centred on (x, y), size pixels across.
	 * @param selected whether it is drawn as selected (a thicker outline)
	 */
	public static void draw2(Graphics g, int x, int y, int type, Color outlineColor, Color fillColor, float size,
			boolean selected) {
		init();
		Shape unit = _shapes[type >= 0 && type < _shapes.length ? type : 0];
		AffineTransform at = new AffineTransform();
		at.translate(x, y);
		at.scale(size, size);
		Shape shape = at.createTransformedShape(unit);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (fillColor != null) {
			g2.setColor(fillColor);
			g2.fill(shape);
		}
		if (outlineColor != null) {
			g2.setColor(outlineColor);
			g2.setStroke(new BasicStroke(selected ? 2.5f : 1f));
			g2.draw(shape);
		}
		g2.dispose();
	}

	private static Shape polygon(double... xy) {
		Path2D path = new Path2D.Double();
		path.moveTo(xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			path.lineTo(xy[i], xy[i + 1]);
		}
		path.closePath();
		return path;
	}
}
