/*
 * Draws a WQ geometry on the map over its network: the network (through an RssSystemGlyph), the
 * reaches and reservoirs outside the geometry's extent in the extent colour, the regions
 * (RegionMapGlyph over a RegionsMapObject) and the reach cells (ReachCellsGlyph). It holds the
 * network elements selected with the region tool. Its layer entry is GeometryMapGlyphSelection.
 */
package hec.rss.wq.client.geometry;

import com.vividsolutions.jts.geom.Geometry;

import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.rss.client.RssSystemGlyph;
import hec.rss.model.Element;
import hec.rss.model.RssSystem;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.client.WaterQualityDPData;
import hec.rss.wq.model.WqGeometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqengineimpl.geometry.WQGeoSubDomain;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GeometryMapGlyph extends MapGlyph
{
	/** The map panel (the inherited one is protected; the region listeners repaint it). */
	MapPanel _mapPanel;
	private final WqGeometry _geometry;
	private RssSystem _network;
	private RssSystemGlyph _systemGlyph;
	private RegionMapGlyph _regionGlyph;
	private ReachCellsGlyph _cellsGlyph;

	public GeometryMapGlyph(MapPanel mapPanel, WqGeometry geometry)
	{
		super(mapPanel, geometry);
		_mapPanel = mapPanel;
		_geometry = geometry;
		_network = geometry.getNetwork();
		if (_network != null)
		{
			_systemGlyph = new RssSystemGlyph(mapPanel, _network);
		}
		try
		{
			_regionGlyph = new RegionMapGlyph(mapPanel, new RegionsMapObject(geometry));
		}
		catch (RuntimeException e)
		{
			// drawn without regions when the network drawing settings can't be had
			Logger.getLogger(GeometryMapGlyph.class.getName()).log(Level.WARNING, "No region glyph for " + getName(), e);
		}
		_cellsGlyph = new ReachCellsGlyph(mapPanel, new ReachCellsMapObject(geometry));
	}

	/** The glyph of the geometry's network; null when the network can't be found. */
	public RssSystemGlyph getSystemGlyph()
	{
		return _systemGlyph;
	}

	public WqGeometry getGeometry()
	{
		return _geometry;
	}

	@Override
	public void draw(Graphics g, MapScale scale)
	{
		if (_systemGlyph != null)
		{
			_systemGlyph.draw(g, scale);
			drawOutsideExtent(g, scale);
		}
		if (_regionGlyph != null)
		{
			_regionGlyph.draw(g, scale);
		}
		_cellsGlyph.draw(g, scale);
	}

	/** Draws the reaches and reservoirs whose sub-domain is outside the extent in the extent colour. */
	private void drawOutsideExtent(Graphics g, MapScale scale)
	{
		RssWQGeometry rssGeometry = _geometry.getRssWqGeometry();
		if (rssGeometry == null)
		{
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		Stroke old = g2.getStroke();
		g2.setStroke(new BasicStroke(3f));
		g2.setColor(ExtentDrawPropData.forScale(WaterQualityDPData.getCurrentId()).getColor());
		for (SubDomain subDomain : rssGeometry.getSubDomainList())
		{
			if (rssGeometry.isInExtent((WQGeoSubDomain) subDomain))
			{
				continue;
			}
			Element element = _network.getElement(subDomain.getElementId());
			if (element == null || element.getUpstreamNode() == null || element.getDownstreamNode() == null)
			{
				continue;
			}
			LocalPt a = scale.wp2lp(element.getUpstreamNode().getLocation());
			LocalPt b = scale.wp2lp(element.getDownstreamNode().getLocation());
			g2.drawLine(a.x, a.y, b.x, b.y);
		}
		g2.setStroke(old);
	}

	/** Selects the reaches and reservoirs of the network lying in the area (the region tool). */
	public void selectElements(Geometry area)
	{
		if (_regionGlyph != null)
		{
			_regionGlyph.selectElements(area);
		}
	}

	/** The network elements selected with the region tool. */
	public List<Element> getSelectedElements()
	{
		return _regionGlyph == null ? new ArrayList<>() : new ArrayList<>(_regionGlyph._selectedElements);
	}

	@Override
	public void clearSelection()
	{
		if (_regionGlyph != null)
		{
			_regionGlyph._selectedElements.clear();
		}
		if (_systemGlyph != null)
		{
			_systemGlyph.clearSelection();
		}
	}

	@Override
	public MapGlyph findGlyphOfClass(String className)
	{
		MapGlyph found = super.findGlyphOfClass(className);
		if (found == null && _systemGlyph != null)
		{
			found = _systemGlyph.findGlyphOfClass(className);
		}
		if (found == null && _regionGlyph != null)
		{
			found = _regionGlyph.findGlyphOfClass(className);
		}
		if (found == null)
		{
			found = _cellsGlyph.findGlyphOfClass(className);
		}
		return found;
	}
}
