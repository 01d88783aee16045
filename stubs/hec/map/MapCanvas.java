/*
 * Stand-in for the maker's class hec.map.MapCanvas (not obtainable). Own code, written from the
 * callers: the surface a map panel draws its visible glyphs on, in their order, with its scale;
 * the current map tool listens to its mouse events.
 */
package hec.map;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;

import javax.swing.JComponent;

public class MapCanvas extends JComponent {

	private final MapPanel _mapPanel;

	public MapCanvas(MapPanel mapPanel) {
		_mapPanel = mapPanel;
		setPreferredSize(new Dimension(800, 600));
		setOpaque(true);
		setBackground(Color.WHITE);
	}

	public MapPanel getMapPanel() {
		return _mapPanel;
	}

	/**
	 * The map scale: world units per the same length on the screen (1:n), taking world units as
	 * metres and the screen's resolution from the toolkit (96 dots per inch without a screen).
	 */
	public double computeMapScale() {
		int dpi = 96;
		try {
			dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		} catch (java.awt.HeadlessException e) {
			// no screen: keep the usual resolution
		}
		double metresPerPixel = 0.0254 / dpi;
		return 1 / _mapPanel.scale().getZoom() / metresPerPixel;
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		MapScale scale = _mapPanel.scale();
		for (MapGlyph glyph : _mapPanel.getGlyphs()) {
			if (glyph.isVisible()) {
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				glyph.draw(g2, scale);
				g2.dispose();
			}
		}
	}
}
