/*
 * The region tool of the WQ map (loaded by name from the WQ mode's tool bar). Dragging a box (or
 * clicking) selects the reaches and reservoirs of the current geometry's network lying in it; the
 * right button offers to create a region from the selection, rename or delete a region, and add
 * the selection to or remove elements from a region, each in an OK/Cancel dialog with its panel,
 * validator and listener.
 */
package hec.rss.wq.client.geometry;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;

import hec.clientapp.client.ClientApp;
import hec.map.MapCanvas;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.LocalPt;
import hec.rss.model.Element;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.rss.wq.messages.WqMessages;
import hec.rss.wq.model.WqGeometry;
import hec.rss.wq.ui.OkCancelDialog;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqengineimpl.geometry.WQGeoSubDomain;
import hec.wqengineimpl.region.WQRegion;
import hec.wqengineimpl.region.WQRegionSet;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * _start and _end hold the canvas points of the current left-button drag. Both are null when no
 * drag is under way.
 */
public class GeometryMouseAdapter extends MapMouseAdapter
{
	/**
	 * Half-size in pixels of the box used for a click. A release within 2 pixels of the press
	 * becomes a box 8 pixels wider and taller.
	 */
	private static final int CLICK_HALF = 4;

	private Point _start;
	private Point _end;

	public GeometryMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
		setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	/**
	 * Returns null when the map shows no geometry glyph; every caller checks for this.
	 */
	private GeometryMapGlyph glyph()
	{
		return (GeometryMapGlyph) _mapPanel.findGlyphOfClass(GeometryMapGlyph.class.getName());
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// The popup is checked on both press and release because platforms differ on which event
		// is the popup trigger.
		if (e.isPopupTrigger())
		{
			showPopup(e);
			return;
		}
		if (SwingUtilities.isLeftMouseButton(e))
		{
			_start = e.getPoint();
			// Clearing _end stops drawBox from XOR-drawing a box left over from an earlier drag.
			_end = null;
		}
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		if (_start == null)
		{
			return;
		}
		// The first call redraws the old box in XOR, which erases it, and the second draws the new
		// one. On the first drag event _end is still null, so only the second call draws.
		drawBox();
		_end = e.getPoint();
		drawBox();
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			showPopup(e);
			return;
		}
		// A release with no preceding left press, or from another button, is ignored.
		if (_start == null || !SwingUtilities.isLeftMouseButton(e))
		{
			return;
		}
		// Erases the last rubber-band box before the selection repaints the map.
		drawBox();
		Point end = e.getPoint();
		int x1 = Math.min(_start.x, end.x);
		int x2 = Math.max(_start.x, end.x);
		int y1 = Math.min(_start.y, end.y);
		int y2 = Math.max(_start.y, end.y);
		// For example, a press at (100,50) and release at (101,50) span 1 by 0 pixels, so the box
		// becomes x 96..105 and y 46..54.
		if (x2 - x1 < 2 && y2 - y1 < 2)
		{
			x1 -= CLICK_HALF;
			x2 += CLICK_HALF;
			y1 -= CLICK_HALF;
			y2 += CLICK_HALF;
		}
		_start = null;
		_end = null;
		GeometryMapGlyph glyph = glyph();
		if (glyph != null)
		{
			// Clearing first makes each box replace the selection rather than add to it.
			glyph.clearSelection();
			glyph.selectElements(box(x1, y1, x2, y2));
		}
		_mapPanel.paintMap();
	}

	/** The canvas box as a world polygon. */
	private Polygon box(int x1, int y1, int x2, int y2)
	{
		WorldPt a = world(x1, y1);
		WorldPt b = world(x2, y2);
		// The JTS ring is closed by repeating the first corner. Its corners come from the two
		// opposite canvas corners converted to world coordinates.
		Coordinate[] ring = { new Coordinate(a.e, a.n), new Coordinate(b.e, a.n), new Coordinate(b.e, b.n),
				new Coordinate(a.e, b.n), new Coordinate(a.e, a.n) };
		return new GeometryFactory().createPolygon(ring);
	}

	private WorldPt world(int x, int y)
	{
		WorldPt wp = new WorldPt();
		// lp2wp writes the converted point into wp.
		_mapPanel.scale().lp2wp(new LocalPt(x, y), wp);
		return wp;
	}

	/** Draws (or, drawn again, erases) the rubber-band box. */
	private void drawBox()
	{
		if (_start == null || _end == null)
		{
			return;
		}
		Graphics g = _mapCanvas.getGraphics();
		if (g == null)
		{
			return;
		}
		// In XOR mode, drawing the same rectangle twice restores the pixels, so the box can be
		// erased without repainting the map. The Graphics comes from getGraphics and is disposed
		// here.
		g.setXORMode(Color.WHITE);
		g.setColor(Color.BLACK);
		g.drawRect(Math.min(_start.x, _end.x), Math.min(_start.y, _end.y), Math.abs(_end.x - _start.x),
				Math.abs(_end.y - _start.y));
		g.dispose();
	}

	private void showPopup(MouseEvent e)
	{
		GeometryMapGlyph glyph = glyph();
		// No menu appears without a geometry glyph or when the geometry has no RssWQGeometry.
		if (glyph == null || glyph.getGeometry().getRssWqGeometry() == null)
		{
			return;
		}
		// The selection is captured when the menu opens, and the actions use this list.
		List<SubDomain> selected = selectedSubDomains(glyph);
		// Only regions other than the region set's default region count.
		boolean hasRegions = userRegions(glyph.getGeometry().getRssWqGeometry().getRegionSet()).size() > 0;
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item = new JMenuItem("Create Region...");
		item.setEnabled(!selected.isEmpty());
		item.addActionListener(a -> createRegion(glyph, selected));
		menu.add(item);
		item = new JMenuItem("Rename Region...");
		item.setEnabled(hasRegions);
		item.addActionListener(a -> renameRegion(glyph));
		menu.add(item);
		item = new JMenuItem(WqMessages.getMessages("DeleteRegion.Label").getText());
		item.setEnabled(hasRegions);
		item.addActionListener(a -> deleteRegion(glyph));
		menu.add(item);
		menu.addSeparator();
		item = new JMenuItem("Add Elements to Region...");
		// Adding needs both regions and a selection. Removing needs only regions, because an empty
		// selection offers every region member.
		item.setEnabled(hasRegions && !selected.isEmpty());
		item.addActionListener(a -> addElements(glyph, selected));
		menu.add(item);
		item = new JMenuItem("Remove Elements from Region...");
		item.setEnabled(hasRegions);
		item.addActionListener(a -> removeElements(glyph, selected));
		menu.add(item);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}

	/** The sub-domains of the elements selected on the map. */
	private static List<SubDomain> selectedSubDomains(GeometryMapGlyph glyph)
	{
		RssWQGeometry geometry = glyph.getGeometry().getRssWqGeometry();
		List<SubDomain> list = new ArrayList<>();
		for (Element element : glyph.getSelectedElements())
		{
			WQGeoSubDomain subDomain = geometry.getWQSubdomain(element);
			if (subDomain != null)
			{
				list.add(subDomain);
			}
		}
		return list;
	}

	private static List<WQRegion> userRegions(WQRegionSet regionSet)
	{
		// The default region is left out by identity, not by name.
		return regionSet.getRegions().stream().filter(r -> r != regionSet.getDefaultRegion())
				.collect(Collectors.toList());
	}

	/** Shows the panel in a modal OK/Cancel dialog, the listener told of its closing. */
	private void showDialog(String title, JComponent panel, OkCancelDialog.Validator validator,
			PropertyChangeListener listener)
	{
		OkCancelDialog dialog = new OkCancelDialog(SwingUtilities.getWindowAncestor(_mapPanel), panel,
				Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setTitle(title);
		if (validator != null)
		{
			dialog.addValidator(validator);
		}
		// The listener watches the dialog's ReturnStatus property. Because the dialog is modal,
		// setVisible blocks, so dispose and paintMap run only after it closes.
		dialog.addPropertyChangeListener("ReturnStatus", listener);
		dialog.pack();
		dialog.setLocationRelativeTo(ClientApp.frame());
		dialog.setVisible(true);
		dialog.dispose();
		_mapPanel.paintMap();
	}

	private void createRegion(GeometryMapGlyph glyph, List<SubDomain> selected)
	{
		WqGeometry geometry = glyph.getGeometry();
		RssWQGeometry rssGeometry = geometry.getRssWqGeometry();
		WQRegionSet regionSet = rssGeometry.getRegionSet();
		// References are built for every sub-domain of the geometry, not only those in the extent.
		Map<SubDomain, Object> refs = new HashMap<>();
		for (SubDomain subDomain : rssGeometry.getSubDomainList())
		{
			refs.put(subDomain, rssGeometry.buildRef(subDomain));
		}
		// The panel is offered the in-extent sub-domains that are not selected, alongside the
		// selection itself.
		List<SubDomain> available = new ArrayList<>(rssGeometry.getSubDomainsInExtent());
		available.removeAll(selected);
		CreateNewRegionPanel panel = new CreateNewRegionPanel();
		panel.setData(available, selected);
		showDialog("Create Region", panel, new RegionNameValidator(panel, regionSet),
				new RegionCreateListener(glyph, panel, refs, regionSet, geometry));
	}

	private void renameRegion(GeometryMapGlyph glyph)
	{
		WQRegionSet regionSet = glyph.getGeometry().getRssWqGeometry().getRegionSet();
		List<WQRegion> regions = userRegions(regionSet);
		RenameRegionPanel panel = new RenameRegionPanel();
		// The list is non-empty here, since this item is enabled only when user regions exist.
		panel.setData(regions, regions.get(0));
		showDialog("Rename Region", panel, new RegionNameValidator2(panel, regionSet), e -> {
			new RenameRegionListener(panel).propertyChange(e);
			markModified(glyph, e.getNewValue());
		});
	}

	private void deleteRegion(GeometryMapGlyph glyph)
	{
		WQRegionSet regionSet = glyph.getGeometry().getRssWqGeometry().getRegionSet();
		DeleteRegionPanel panel = new DeleteRegionPanel();
		panel.setData(userRegions(regionSet), null);
		showDialog(WqMessages.getMessages("DeleteRegion.Label").getText(), panel, null, e -> {
			new DeleteRegionListener(panel, regionSet).propertyChange(e);
			markModified(glyph, e.getNewValue());
		});
	}

	private void addElements(GeometryMapGlyph glyph, List<SubDomain> selected)
	{
		RssWQGeometry rssGeometry = glyph.getGeometry().getRssWqGeometry();
		WQRegionSet regionSet = rssGeometry.getRegionSet();
		AddElementToRegionPanel panel = new AddElementToRegionPanel();
		panel.setData(userRegions(regionSet), rssGeometry.getSubDomainsInExtent(), selected);
		showDialog(WqMessages.getMessages("Geometry.AddElementToRegion.SelectRegion").getText(), panel, null, e -> {
			new AddElementsToRegionListener(panel, selected, rssGeometry, regionSet).propertyChange(e);
			markModified(glyph, e.getNewValue());
		});
	}

	private void removeElements(GeometryMapGlyph glyph, List<SubDomain> selected)
	{
		RssWQGeometry rssGeometry = glyph.getGeometry().getRssWqGeometry();
		WQRegionSet regionSet = rssGeometry.getRegionSet();
		Map<WQRegion, List<SubDomain>> byRegion = new LinkedHashMap<>();
		for (WQRegion region : userRegions(regionSet))
		{
			List<SubDomain> members = new ArrayList<>();
			for (Object ref : region.getElements())
			{
				// Each region element is resolved as a SubDomainRef against this geometry;
				// references that resolve to null are skipped.
				SubDomain subDomain = ((hec.wqenginecore.geometry.SubDomainRef) ref).getSubDomain(rssGeometry);
				// With an empty selection, every member is listed. Otherwise only members that are
				// also selected are listed. For example, members A, B, C and selection {B, X} give
				// [B].
				if (subDomain != null && (selected.isEmpty() || selected.contains(subDomain)))
				{
					members.add(subDomain);
				}
			}
			byRegion.put(region, members);
		}
		RemoveElementsFromRegionPanel panel = new RemoveElementsFromRegionPanel();
		panel.setData(byRegion);
		showDialog("Remove Elements from Region", panel, null, e -> {
			new RemoveElementsFromRegionListener(glyph, panel, rssGeometry).propertyChange(e);
			markModified(glyph, e.getNewValue());
		});
	}

	private static void markModified(GeometryMapGlyph glyph, Object status)
	{
		// Any ReturnStatus value other than Integer 0, null included, marks the geometry modified.
		if (!Integer.valueOf(0).equals(status))
		{
			glyph.getGeometry().setModified(true);
		}
	}
}
