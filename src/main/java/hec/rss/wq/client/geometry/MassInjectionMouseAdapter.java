/*
 * The mass-injection tool of the WQ map (loaded by name from the WQ mode's tool bar): a click
 * near a stream of the stream alignment places a new mass-injection site at that stream and
 * station, adds it to the watershed's sites (the mode's MassInjectionManager) and opens it in the
 * mass-injection editor.
 */
package hec.rss.wq.client.geometry;

import hec.clientapp.client.ClientApp;
import hec.clientapp.model.StreamAlignment;
import hec.map.LocalPt;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;
import hec.rss.wq.client.WaterQualityMode;
import hec.rss.wq.client.WqClientMode;
import hec.rss.wq.model.massinjection.MassInjectionManager;
import hec.wqengineimpl.massInjection.WQMassInjectionSite;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MassInjectionMouseAdapter extends MapMouseAdapter
{
	/** How near (in pixels) to a stream a click must be. */
	private static final double TOLERANCE = 8;

	public MassInjectionMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
		setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (!SwingUtilities.isLeftMouseButton(e))
		{
			return;
		}
		MapGlyph glyph = _mapPanel.findGlyphOfClass(StreamAlignmentGlyph.class.getName());
		WqClientMode mode = (WqClientMode) ClientApp.frame().getModeByClass(WaterQualityMode.class);
		if (!(glyph instanceof StreamAlignmentGlyph) || mode == null || mode.getMassInjectionMgr() == null)
		{
			return;
		}
		WorldPt click = new WorldPt();
		_mapPanel.scale().lp2wp(new LocalPt(e.getX(), e.getY()), click);
		double tolerance = TOLERANCE / _mapPanel.scale().getZoom();
		Object[] found = nearestStation((StreamAlignment) glyph.getMap(), click, tolerance);
		if (found == null)
		{
			return;
		}
		MassInjectionManager manager = mode.getMassInjectionMgr();
		String name = JOptionPane.showInputDialog(_mapPanel, "Name of the new mass injection site:",
				"Site " + (manager.getMassInjectionSites().size() + 1));
		if (name == null || name.trim().isEmpty())
		{
			return;
		}
		if (manager.getMassInjectionSiteNames().contains(name.trim()))
		{
			JOptionPane.showMessageDialog(_mapPanel, "A site named " + name.trim() + " already exists.");
			return;
		}
		int id = 1;
		for (WQMassInjectionSite existing : manager.getMassInjectionSites())
		{
			id = Math.max(id, existing.getId() + 1);
		}
		WQMassInjectionSite site = new WQMassInjectionSite(id, name.trim(), (String) found[0], (Double) found[1]);
		manager.getMassInjectionSites().add(site);
		manager.setModified(true);
		_mapPanel.paintMap();
		mode.displayMassInjectionEditor(site);
	}

	/**
	 * The stream name and station of the stream point nearest to pt, when within the tolerance
	 * (world units); else null.
	 */
	static Object[] nearestStation(StreamAlignment alignment, WorldPt pt, double tolerance)
	{
		Object[] best = null;
		double bestDistance = tolerance;
		for (Object o : alignment.getElementVector())
		{
			if (!(o instanceof StreamElement))
			{
				continue;
			}
			StreamElement stream = (StreamElement) o;
			double[] x = stream.getXPoints();
			double[] y = stream.getYPoints();
			double length = stream.getLength();
			double walked = 0;
			for (int i = 1; i < x.length; i++)
			{
				double dx = x[i] - x[i - 1];
				double dy = y[i] - y[i - 1];
				double segment = Math.hypot(dx, dy);
				double f = segment == 0 ? 0 : ((pt.e - x[i - 1]) * dx + (pt.n - y[i - 1]) * dy) / (segment * segment);
				f = Math.max(0, Math.min(1, f));
				double distance = Math.hypot(pt.e - (x[i - 1] + f * dx), pt.n - (y[i - 1] + f * dy));
				if (distance <= bestDistance)
				{
					bestDistance = distance;
					// points run from the upstream end down; stations rise upstream
					double coord = length - (walked + f * segment);
					double up = stream.getUpstreamStation();
					double down = stream.getDownstreamStation();
					double station = length == 0 ? down : down + coord / length * (up - down);
					best = new Object[] { stream.getName(), station };
				}
				walked += segment;
			}
		}
		return best;
	}
}
