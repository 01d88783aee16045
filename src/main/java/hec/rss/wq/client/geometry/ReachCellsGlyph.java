/*
 * Draws the cells of the reaches of a WQ geometry (ReachCellsMapObject) along each reach, from
 * its upstream to its downstream node, the cells taking the two colours of the current scale's
 * ReachCellsDrawPropData in turn, outlined in its outline colour. Its layer entry is
 * ReachCellsGlyphSelection.
 */
package hec.rss.wq.client.geometry;

import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.rss.model.Element;
import hec.rss.model.RssSystem;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.client.WaterQualityDPData;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqengineimpl.geometry.WQGeoSubDomain;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class ReachCellsGlyph extends MapGlyph
{
	/**
	 * Cell line width in pixels; the outline is drawn 2 pixels wider, leaving a border about one
	 * pixel wide on each side of the cell line.
	 */
	private static final float WIDTH = 5f;

	/**
	 * Taken from the geometry on the first draw that finds a network and reused on every later
	 * draw.
	 */
	private RssSystem _network;

	public ReachCellsGlyph(MapPanel mapPanel, ReachCellsMapObject cells)
	{
		super(mapPanel, cells);
	}

	@Override
	public void draw(Graphics g, MapScale scale)
	{
		WqGeometry geometry = ((ReachCellsMapObject) getMap()).getGeometry();
		if (geometry == null || geometry.getRssWqGeometry() == null)
		{
			return;
		}
		if (_network == null)
		{
			_network = geometry.getNetwork();
			if (_network == null)
			{
				return;
			}
		}
		// Read again on each draw for the current scale id, so settings saved in the panel show at
		// the next repaint.
		ReachCellsDrawPropData data = ReachCellsDrawPropData.forScale(WaterQualityDPData.getCurrentId());
		// Transparency 0 gives alpha 255 (opaque); 0.25 gives round(191.25) = 191.
		int alpha = (int) Math.round(255 * (1 - data.getTransparency()));
		Graphics2D g2 = (Graphics2D) g;
		Stroke oldStroke = g2.getStroke();
		RssWQGeometry rssGeometry = geometry.getRssWqGeometry();
		for (SubDomain reach : rssGeometry.getReaches())
		{
			Element element = _network.getElement(reach.getElementId());
			// Reaches without an element, without both end nodes, or outside the geometry's extent
			// are not drawn.
			if (element == null || element.getUpstreamNode() == null || element.getDownstreamNode() == null
					|| !rssGeometry.isInExtent((WQGeoSubDomain) reach))
			{
				continue;
			}
			WorldPt up = element.getUpstreamNode().getLocation();
			WorldPt down = element.getDownstreamNode().getLocation();
			// Each boundary station is used as the fraction along the straight line from the
			// upstream to the downstream node; n boundaries give n-1 cells, and fewer than two
			// draw nothing.
			double[] stations = ((WQGeoSubDomain) reach).getCellBoundaryStations();
			for (int i = 0; i + 1 < stations.length; i++)
			{
				LocalPt a = scale.wp2lp(at(up, down, stations[i]));
				LocalPt b = scale.wp2lp(at(up, down, stations[i + 1]));
				// The wide outline is drawn first and the narrower fill over it, so only its edges
				// remain visible; even cells take colour 1, odd cells colour 2.
				g2.setStroke(new BasicStroke(WIDTH + 2));
				g2.setColor(withAlpha(data.getOutlineColor(), alpha));
				g2.drawLine(a.x, a.y, b.x, b.y);
				g2.setStroke(new BasicStroke(WIDTH));
				g2.setColor(withAlpha(i % 2 == 0 ? data.getColor1() : data.getColor2(), alpha));
				g2.drawLine(a.x, a.y, b.x, b.y);
			}
		}
		// Only the stroke is put back; the graphics colour stays as the last cell's.
		g2.setStroke(oldStroke);
	}

	private static WorldPt at(WorldPt up, WorldPt down, double fraction)
	{
		WorldPt pt = new WorldPt();
		// Straight-line interpolation: up.e 0, down.e 100 and fraction 0.25 give e 25.
		pt.e = up.e + (down.e - up.e) * fraction;
		pt.n = up.n + (down.n - up.n) * fraction;
		return pt;
	}

	private static Color withAlpha(Color color, int alpha)
	{
		// The colour's own alpha is dropped and replaced by the one computed from the
		// transparency, clamped to 0-255.
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, alpha)));
	}
}
