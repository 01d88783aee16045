/*
 * Draws the stations of a met data set (MetData) on the map as diamonds in the met-station colour
 * of the current scale: active stations filled, inactive ones outlined, the selected station
 * ringed. Its layer entry is MetStationMapGlyphSelection.
 */
package hec.rss.wq.client.metstation;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldPt;
import hec.rss.wq.client.WaterQualityDPData;
import hec.rss.wq.model.MetData;
import hec.wqenginecore.metstation.MetStation;
import hec.wqengineimpl.metstation.WQMetStation;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MetStationMapGlyph extends MapGlyph
{
	static final int HALF = 7;

	private WQMetStation _selectedStation;

	public MetStationMapGlyph(MapPanel mapPanel, MetData metData)
	{
		super(mapPanel, metData);
	}

	public void setSelectedStation(WQMetStation station)
	{
		_selectedStation = station;
	}

	@Override
	public void clearSelection()
	{
		_selectedStation = null;
	}

	List<MetStation> stations()
	{
		MetData metData = (MetData) getMap();
		if (metData == null || metData.getMetStationSet() == null)
		{
			return Collections.emptyList();
		}
		return metData.getMetStationSet().getStations();
	}

	/**
	 * The canvas point of a station's location (its centroid); null when it has none. Also used for
	 * the observed stations (ObsStationMapGlyph).
	 */
	public static LocalPt locate(Geometry geometry, MapScale scale)
	{
		if (geometry == null || geometry.isEmpty())
		{
			return null;
		}
		Point centroid = geometry.getCentroid();
		WorldPt wp = new WorldPt();
		wp.e = centroid.getX();
		wp.n = centroid.getY();
		return scale.wp2lp(wp);
	}

	@Override
	public void draw(Graphics g, MapScale scale)
	{
		StationSetDrawPropData data = StationSetDrawPropData.forScale(WaterQualityDPData.getCurrentId());
		for (MetStation station : stations())
		{
			drawStation(g, locate(station.getGeometry(), scale), data.getMetStationColor(), station.isActive(),
					station == _selectedStation);
		}
	}

	/** Draws a diamond station symbol at lp: filled when active, ringed when selected. */
	static void drawStation(Graphics g, LocalPt lp, Color color, boolean active, boolean selected)
	{
		if (lp == null || g == null)
		{
			return;
		}
		int[] xs = { lp.x, lp.x + HALF, lp.x, lp.x - HALF };
		int[] ys = { lp.y - HALF, lp.y, lp.y + HALF, lp.y };
		g.setColor(color);
		if (active)
		{
			g.fillPolygon(xs, ys, 4);
		}
		g.drawPolygon(xs, ys, 4);
		if (selected)
		{
			g.setColor(Color.RED);
			g.drawOval(lp.x - HALF - 3, lp.y - HALF - 3, 2 * HALF + 6, 2 * HALF + 6);
		}
	}

	/** The met stations drawn at the point. */
	@Override
	public List<Object> findObjectsAt(LocalPt pt, MapScale scale)
	{
		List<Object> found = new ArrayList<>();
		for (MetStation station : stations())
		{
			LocalPt lp = locate(station.getGeometry(), scale);
			if (lp != null && Math.abs(lp.x - pt.x) <= HALF && Math.abs(lp.y - pt.y) <= HALF)
			{
				found.add(station);
			}
		}
		return found;
	}
}
