/*
 * The met-station tool of the WQ map (adapter of the mode's StationMouseTool button): a click on
 * a station of the current met data set switches it between active and inactive in that set.
 */
package hec.rss.wq.client.metstation;

import hec.map.LocalPt;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.rss.wq.model.MetData;
import hec.wqenginecore.metstation.MetStation;
import hec.wqengineimpl.metstation.WQMetStation;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.SwingUtilities;

public class MetStationSetMapTool extends MapMouseAdapter
{
	public MetStationSetMapTool(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (!SwingUtilities.isLeftMouseButton(e))
		{
			return;
		}
		MapGlyph glyph = _mapPanel.findGlyphOfClass(MetStationMapGlyph.class.getName());
		if (!(glyph instanceof MetStationMapGlyph))
		{
			return;
		}
		List<Object> stations = glyph.findObjectsAt(new LocalPt(e.getX(), e.getY()), _mapPanel.scale());
		if (stations.isEmpty())
		{
			return;
		}
		MetStation station = (MetStation) stations.get(0);
		((WQMetStation) station).setActive(!station.isActive());
		((MetData) glyph.getMap()).setModified(true);
		_mapPanel.paintMap();
	}
}
