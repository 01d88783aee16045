/*
 * Stand-in for the maker's class hec.map.streamAlignment.StreamAlignmentGlyph (not obtainable).
 * Own code, written from the callers: the map glyph of a stream alignment (MapGlyphFactory maps
 * StreamAlignment to it); it draws each stream as a blue line and finds streams by name.
 */
package hec.map.streamAlignment;

import hec.clientapp.model.StreamAlignment;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.model.StreamElement;

import java.awt.Color;
import java.awt.Graphics;

public class StreamAlignmentGlyph extends MapGlyph {

	private static final Color STREAM_COLOR = new Color(0, 90, 220);

	private final StreamAlignment _alignment;

	public StreamAlignmentGlyph(MapPanel mapPanel, StreamAlignment alignment) {
		super(mapPanel, alignment);
		_alignment = alignment;
	}

	/** The stream of that name; null when there is none. */
	public StreamElement findReach(String name) {
		return _alignment.findReach(name);
	}

	@Override
	public void draw(Graphics g, MapScale scale) {
		g.setColor(STREAM_COLOR);
		for (Object element : _alignment.getElementVector()) {
			if (!(element instanceof StreamElement)) {
				continue;
			}
			double[] x = ((StreamElement) element).getXPoints();
			double[] y = ((StreamElement) element).getYPoints();
			int[] xs = new int[x.length];
			int[] ys = new int[x.length];
			for (int i = 0; i < x.length; i++) {
				LocalPt pt = scale.wp2lp(new WorldPt(x[i], y[i]));
				xs[i] = pt.x;
				ys[i] = pt.y;
			}
			g.drawPolyline(xs, ys, xs.length);
		}
	}

	/** The bounds of all stream points; null without points. */
	@Override
	public WorldRect getExtent() {
		WorldRect extent = null;
		for (Object element : _alignment.getElementVector()) {
			if (!(element instanceof StreamElement)) {
				continue;
			}
			double[] x = ((StreamElement) element).getXPoints();
			double[] y = ((StreamElement) element).getYPoints();
			for (int i = 0; i < x.length; i++) {
				WorldPt pt = new WorldPt(x[i], y[i]);
				if (extent == null) {
					extent = new WorldRect();
					extent.init(pt);
				} else {
					extent.grow(pt);
				}
			}
		}
		return extent;
	}
}
