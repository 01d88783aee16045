/*
 * Draws the active stations of an observed dataset (ObsDatasetManager) on the map as diamonds in
 * the observed-station colour of the current scale, the selected station ringed. The glyph itself
 * is what the map hands to the WQ mode's popup menu for a station under the pointer (it remembers
 * that station); its menu actions open the station in the observed-data editor. Its layer entry is
 * ObsStationMapGlyphSelection.
 */
package hec.rss.wq.client.observeddataset;

import hec.clientapp.client.ClientApp;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.rss.wq.client.WaterQualityDPData;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.client.metstation.MetStationMapGlyph;
import hec.rss.wq.client.metstation.StationSetDrawPropData;
import hec.rss.wq.model.ObsDatasetManager;
import hec.wqengineimpl.observed.WQObsStation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ObsStationMapGlyph extends MapGlyph implements ObservedStationNamedType
{
	private static final int HALF = 7;

	private WQObsStation _selectedStation;
	/** The station found under the pointer by the last findObjectsAt. */
	private WQObsStation _stationAtPoint;

	public ObsStationMapGlyph(MapPanel mapPanel, ObsDatasetManager manager)
	{
		super(mapPanel, manager);
	}

	private ObsDatasetManager manager()
	{
		return (ObsDatasetManager) getMap();
	}

	public void setSelectedStation(WQObsStation station)
	{
		_selectedStation = station;
	}

	@Override
	public void clearSelection()
	{
		_selectedStation = null;
	}

	/** The name of the station under the pointer, else of the dataset. */
	@Override
	public String getName()
	{
		return _stationAtPoint != null ? _stationAtPoint.getName() : super.getName();
	}

	@Override
	public String getDescription()
	{
		return manager() == null ? null : manager().getDescription();
	}

	private List<WQObsStation> stations()
	{
		ObsDatasetManager manager = manager();
		return manager == null ? new ArrayList<>() : manager.getStations(WQObsStation::isActive);
	}

	@Override
	public void draw(Graphics g, MapScale scale)
	{
		if (g == null)
		{
			return;
		}
		Color color = StationSetDrawPropData.forScale(WaterQualityDPData.getCurrentId()).getObservedStationColor();
		for (WQObsStation station : stations())
		{
			LocalPt lp = MetStationMapGlyph.locate(station.getGeometry(), scale);
			if (lp == null)
			{
				continue;
			}
			int[] xs = { lp.x, lp.x + HALF, lp.x, lp.x - HALF };
			int[] ys = { lp.y - HALF, lp.y, lp.y + HALF, lp.y };
			g.setColor(color);
			g.fillPolygon(xs, ys, 4);
			g.setColor(Color.BLACK);
			g.drawPolygon(xs, ys, 4);
			if (station == _selectedStation)
			{
				g.setColor(Color.RED);
				g.drawOval(lp.x - HALF - 3, lp.y - HALF - 3, 2 * HALF + 6, 2 * HALF + 6);
			}
		}
	}

	private WQObsStation stationAt(LocalPt pt, MapScale scale)
	{
		for (WQObsStation station : stations())
		{
			LocalPt lp = MetStationMapGlyph.locate(station.getGeometry(), scale);
			if (lp != null && Math.abs(lp.x - pt.x) <= HALF && Math.abs(lp.y - pt.y) <= HALF)
			{
				return station;
			}
		}
		return null;
	}

	/** This glyph (standing for the station under the point) when there is one. */
	@Override
	public List<Object> findObjectsAt(LocalPt pt, MapScale scale)
	{
		List<Object> found = new ArrayList<>();
		_stationAtPoint = stationAt(pt, scale);
		if (_stationAtPoint != null)
		{
			found.add(this);
		}
		return found;
	}

	/** The actions for the station under the point: open it in the observed-data editor. */
	public List<Action> getMenuActions(LocalPt pt)
	{
		List<Action> actions = new ArrayList<>();
		WQObsStation station = _mapPanel == null ? _stationAtPoint : stationAt(pt, _mapPanel.scale());
		if (station == null)
		{
			station = _stationAtPoint;
		}
		if (station == null)
		{
			return actions;
		}
		final WQObsStation target = station;
		actions.add(new AbstractAction("Edit " + target.getName() + "...")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				WaterQualityMode mode = (WaterQualityMode) ClientApp.frame().getModeByClass(WaterQualityMode.class);
				if (mode != null)
				{
					mode.displayObservedDataSetEditor(manager(), target);
				}
			}
		});
		return actions;
	}
}
