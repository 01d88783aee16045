/*
 * Draws the mass-injection sites of the watershed (a MassInjectionManager) on the map, each at its
 * stream station on the stream alignment: sites used by the selected mass-injection set and the
 * selected site in their own colours. Its layer entry is MassInjectionMapGlyphSelection; the sites
 * under a point are what a right click hands to the WQ mode's popup menu.
 */
package hec.rss.wq.map;

import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;
import hec.rss.wq.client.WaterQualityDPData;
import hec.rss.wq.client.massinjection.MassInjectionDrawPropData;
import hec.rss.wq.model.massinjection.MassInjectionManager;
import hec.rss.wq.model.massinjection.MassInjectionSetManager;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class MassInjectionManagerGlyph extends MapGlyph
{
	private static final int HALF = 6;

	private MassInjectionSetManager _selectedSet;
	private WQMassInjectionSite _selectedSite;

	public MassInjectionManagerGlyph(MapPanel mapPanel, MassInjectionManager manager)
	{
		super(mapPanel, manager);
	}

	private MassInjectionManager manager()
	{
		return (MassInjectionManager) getMap();
	}

	public void setSelectedMassInjectionSetManager(MassInjectionSetManager set)
	{
		_selectedSet = set;
	}

	/** Selects the site (null clears), or adds nothing more when add is false: one site is selected at a time. */
	public void setSelection(WQMassInjectionSite site, boolean add)
	{
		_selectedSite = site;
	}

	@Override
	public void clearSelection()
	{
		_selectedSite = null;
	}

	@Override
	public String getLayerSelectionClassName()
	{
		return "hec.rss.wq.client.massinjection.MassInjectionMapGlyphSelection";
	}

	/** The world location of the site on the stream alignment; null when it can't be placed. */
	private WorldPt locate(WQMassInjectionSite site)
	{
		if (_mapPanel == null || site == null)
		{
			return null;
		}
		MapGlyph glyph = _mapPanel.findGlyphOfClass(StreamAlignmentGlyph.class.getName());
		if (!(glyph instanceof StreamAlignmentGlyph))
		{
			return null;
		}
		StreamElement stream = ((StreamAlignmentGlyph) glyph).findReach(site.getStreamName());
		return stream == null ? null : stream.getLocationByStation(site.getStreamStation());
	}

	@Override
	public void draw(Graphics g, MapScale scale)
	{
		MassInjectionManager manager = manager();
		if (manager == null || manager.getMassInjectionSites() == null)
		{
			return;
		}
		for (WQMassInjectionSite site : manager.getMassInjectionSites())
		{
			drawSite(g, scale, site, site == _selectedSite);
		}
	}

	/** Draws one site, highlighted when selected is true (and always when it is the selected site). */
	public void drawSelectedSite(Graphics g, MapScale scale, WQMassInjectionSite site, boolean fill, boolean erase)
	{
		drawSite(g, scale, site, true);
	}

	private void drawSite(Graphics g, MapScale scale, WQMassInjectionSite site, boolean selected)
	{
		WorldPt wp = locate(site);
		if (wp == null || g == null)
		{
			return;
		}
		MassInjectionDrawPropData data = MassInjectionDrawPropData.forScale(WaterQualityDPData.getCurrentId());
		boolean inSet = _selectedSet != null && _selectedSet.getSet() != null
				&& _selectedSet.getSet().hasMassInjectionSite(site);
		Color color = selected ? data.getSelectedSiteColor() : inSet ? data.getActiveSiteColor() : data.getSiteColor();
		LocalPt lp = scale.wp2lp(wp);
		int[] xs = { lp.x, lp.x + HALF, lp.x - HALF };
		int[] ys = { lp.y - HALF, lp.y + HALF, lp.y + HALF };
		g.setColor(color);
		g.fillPolygon(xs, ys, 3);
		g.setColor(Color.BLACK);
		g.drawPolygon(xs, ys, 3);
	}

	/** The sites drawn at the point. */
	@Override
	public List<Object> findObjectsAt(LocalPt pt, MapScale scale)
	{
		List<Object> found = new ArrayList<>();
		MassInjectionManager manager = manager();
		if (manager == null || manager.getMassInjectionSites() == null)
		{
			return found;
		}
		for (WQMassInjectionSite site : manager.getMassInjectionSites())
		{
			WorldPt wp = locate(site);
			if (wp != null)
			{
				LocalPt lp = scale.wp2lp(wp);
				if (Math.abs(lp.x - pt.x) <= HALF && Math.abs(lp.y - pt.y) <= HALF)
				{
					found.add(site);
				}
			}
		}
		return found;
	}
}
