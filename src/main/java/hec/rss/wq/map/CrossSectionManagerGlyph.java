/*
 * Shows the RAS cross-section shapefile named by a CrossSectionManager on the map: its map is the
 * shape map loaded from that file (the manager itself until it loads), drawn as grey lines. Its
 * layer entry is CrossSectionManagerGlyphSelection.
 */
package hec.rss.wq.map;

import hec.io.FilePath;
import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeArc;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.rss.wq.model.CrossSectionManager;

import java.awt.Color;
import java.awt.Graphics;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import mil.army.usace.hec.rmi.io.HecFileImpl;

/**
 * Builds its shape map once, in the constructor, from the manager's RAS file path; a blank path, a
 * missing file or a failed load leaves _shapeMap null, and then draw paints nothing and getExtent
 * returns null.
 */
public class CrossSectionManagerGlyph extends MapGlyph
{
	private static final Color LINE_COLOR = new Color(120, 120, 120);

	/**
	 * Assigned only after load returns without an exception, so a map whose load failed is never
	 * kept.
	 */
	private AiShapeMap _shapeMap;

	public CrossSectionManagerGlyph(MapPanel mapPanel, CrossSectionManager manager)
	{
		super(mapPanel, manager);
		String path = manager.getRasFile();
		if (path != null && new File(path).exists())
		{
			AiShapeMap map = new AiShapeMap();
			map.setMapIdentifier(new MapIdentifier(path, new HecFileImpl(new FilePath(path))));
			try
			{
				map.load();
				_shapeMap = map;
			}
			catch (IOException e)
			{
				// The failure is logged and the glyph stays on the map, showing nothing, rather
				// than failing its construction.
				Logger.getLogger(CrossSectionManagerGlyph.class.getName()).log(Level.WARNING,
						"Failed to load cross sections " + path, e);
			}
		}
	}

	/** The cross-section shape map when it loaded, else the manager. */
	@Override
	public NamedType getMap()
	{
		return _shapeMap != null ? _shapeMap : super.getMap();
	}

	@Override
	public String getName()
	{
		// The name comes from the manager, not from the shape map that getMap returns, so the
		// layer keeps the manager's name once the shapes load.
		return super.getMap() != null ? super.getMap().getName() : super.getName();
	}

	@Override
	public WorldRect getExtent()
	{
		return _shapeMap != null ? _shapeMap.getExtent() : null;
	}

	@Override
	public String getLayerSelectionClassName()
	{
		return "hec.rss.wq.client.crossSection.CrossSectionManagerGlyphSelection";
	}

	@Override
	public void draw(Graphics g, MapScale scale)
	{
		if (_shapeMap == null)
		{
			return;
		}
		g.setColor(LINE_COLOR);
		// Only arc shapes are drawn; each arc line is joined point to point after converting to
		// screen coordinates, so a line with a single point draws nothing.
		for (AiShapeObject shape : _shapeMap.getShapes())
		{
			if (!(shape instanceof AiShapeArc))
			{
				continue;
			}
			for (WorldLine line : ((AiShapeArc) shape).getArcLines())
			{
				// prev is reset for every line, so separate lines of one arc are never joined to
				// each other.
				LocalPt prev = null;
				for (WorldPt wp : line.pts)
				{
					LocalPt lp = scale.wp2lp(wp);
					if (prev != null)
					{
						g.drawLine(prev.x, prev.y, lp.x, lp.y);
					}
					prev = lp;
				}
			}
		}
	}
}
