/*
 * Draws a reservoir network (RssSystem) on the map: each reach as a bar along its line (or from
 * its upstream to its downstream node), each reservoir as a triangle at its dam (its outgoing node)
 * with lines from its incoming nodes, each junction as a circle at its node, each diversion as a
 * diamond at its source with a dashed line to where the water goes. The colours come from the draw
 * data providers (by default one GlyphDrawDataAdapter answering with the glyph's shared draw data;
 * water quality sets its own to colour by region), and the kinds of element switched off in the
 * drawing attribute set are left out. The glyph holds a selection of elements, drawn highlighted.
 */
package hec.rss.client;

import hec.map.LayerSymbol;
import hec.map.LocalPt;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapScale;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;
import hec.watershed.client.HecLayerSymbol;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RssSystemGlyph extends MapGlyph {

	/** The draw data of a junction. */
	public interface JunctionDrawDataProvider {
		RssSystemDPJunctionData getJunctionDrawData(JunctionElement element);
	}

	/** The draw data of a reach. */
	public interface ReachDrawDataProvider {
		RssSystemDPReachData getReachDrawData(ReachElement element);
	}

	/** The draw data of a reservoir. */
	public interface ReservoirDrawDataProvider {
		RssSystemDPReservoirData getReservoirDrawData(ReservoirElement element);
	}

	/** The colour selected elements are highlighted in. */
	static final Color SELECTION_COLOR = Color.red;
	/** Pixels across of the reservoir triangle and the diversion diamond. */
	static final int SYMBOL_SIZE = 14;
	/** Pixels a click may miss an element by and still find it. */
	private static final int PICK_DISTANCE = 5;

	private static LayerSymbol.LayerSymbolShape _reservoirSymbol;
	private static LayerSymbol.LayerSymbolShape _diversionSymbol;

	private JunctionDrawDataProvider _junctionDataProvider;
	private ReachDrawDataProvider _reachDataProvider;
	private ReservoirDrawDataProvider _reservoirDataProvider;
	private RssDrawingAttributeSet _attributeSet = new RssDrawingAttributeSet();
	private final Set<Element> _selection = new LinkedHashSet<>();

	public RssSystemGlyph(MapPanel mapPanel, RssSystem system) {
		super(mapPanel, system);
		initIcons();
		GlyphDrawDataAdapter adapter = new GlyphDrawDataAdapter(this);
		_junctionDataProvider = adapter;
		_reachDataProvider = adapter;
		_reservoirDataProvider = adapter;
	}

	/** Makes the symbols the network's elements are drawn with (on the map and in trees), once. */
	public static synchronized void initIcons() {
		if (_reservoirSymbol != null) {
			return;
		}
		HecLayerSymbol.init();
		_reservoirSymbol = new LayerSymbol.Triangle1Symbol();
		_diversionSymbol = new RssDiversionSymbol();
	}

	private RssSystem system() {
		return (RssSystem) getMap();
	}

	public RssSystemDPJunctionData getJunctionDataForCurrentScale() {
		return RssSystemDPJunctionData.getInstance();
	}

	public RssSystemDPReachData getReachDataForCurrentScale() {
		return RssSystemDPReachData.getDefaultData();
	}

	public RssSystemDPReservoirData getReservoirDataForCurrentScale() {
		return RssSystemDPReservoirData.getDefaultData();
	}

	public void setReachDataProvider(ReachDrawDataProvider provider) {
		_reachDataProvider = provider;
	}

	public void setReservoirDataProvider(ReservoirDrawDataProvider provider) {
		_reservoirDataProvider = provider;
	}

	/** Which kinds of element are drawn; null draws them all. */
	public void setDrawingAttributeSet(RssDrawingAttributeSet attributeSet) {
		_attributeSet = attributeSet != null ? attributeSet : new RssDrawingAttributeSet();
	}

	// ------------------------------------------------------------------ selection

	/**
	 * Adds an element to the selection.
	 * @param repaint whether the map is redrawn
	 */
	public void addSelection(Element element, boolean repaint) {
		if (element != null) {
			_selection.add(element);
		}
		repaint(repaint);
	}

	/** Adds the elements to the selection (see addSelection). */
	public void addSelections(List<Element> elements, boolean repaint) {
		for (Element element : elements) {
			if (element != null) {
				_selection.add(element);
			}
		}
		repaint(repaint);
	}

	/** Makes the element the only one selected (null clears the selection); see addSelection. */
	public void setSelection(Element element, boolean repaint) {
		_selection.clear();
		addSelection(element, repaint);
	}

	@Override
	public void clearSelection() {
		_selection.clear();
	}

	private void repaint(boolean repaint) {
		if (repaint && _mapPanel != null) {
			_mapPanel.paintMap();
		}
	}

	// ------------------------------------------------------------------ drawing

	@Override
	public void draw(Graphics g, MapScale scale) {
		RssSystem system = system();
		if (system == null) {
			return;
		}
		List<Element> elements = system.getAllElements();
		// lines first, so the symbols lie on top of them
		if (_attributeSet.getAttribute(RssDrawingAttributeSet.REACHES)) {
			for (Element element : elements) {
				if (element instanceof ReachElement) {
					drawReach(g, scale, (ReachElement) element);
				}
			}
		}
		if (_attributeSet.getAttribute(RssDrawingAttributeSet.DIVERSIONS)) {
			for (Element element : elements) {
				if (element instanceof DiversionElement) {
					drawDiversion(g, scale, (DiversionElement) element);
				}
			}
		}
		if (_attributeSet.getAttribute(RssDrawingAttributeSet.JUNCTIONS)) {
			for (Element element : elements) {
				if (element instanceof JunctionElement) {
					drawJunction(g, scale, (JunctionElement) element);
				}
			}
		}
		if (_attributeSet.getAttribute(RssDrawingAttributeSet.RESERVOIRS)) {
			for (Element element : elements) {
				if (element instanceof ReservoirElement) {
					drawReservoir(g, scale, (ReservoirElement) element);
				}
			}
		}
		for (Element element : _selection) {
			if (element instanceof ReachElement) {
				drawSelectedReach(g, scale, (ReachElement) element, false, false);
			} else if (element instanceof ReservoirElement) {
				drawSelectedReservoir(g, scale, (ReservoirElement) element, false, false);
			} else {
				drawSelectedPoint(g, scale, element);
			}
		}
	}

	/** Draws a reach with the colours its provider gives. */
	public void drawReach(Graphics g, MapScale scale, ReachElement reach) {
		RssSystemDPReachData data = _reachDataProvider.getReachDrawData(reach);
		LocalPt[] pts = reachPoints(scale, reach);
		drawPolyline(g, pts, 5f, data.outlineColor, null);
		drawPolyline(g, pts, 3f, data.fillColor, null);
	}

	/**
	 * Draws a reach as selected.
	 * @param fill whether the reach is drawn wholly in the selection colour (else it is drawn in its
	 * own colours with the selection colour around it)
	 * @param erase whether the reach is drawn as not selected instead
	 */
	public void drawSelectedReach(Graphics g, MapScale scale, ReachElement reach, boolean fill, boolean erase) {
		if (!erase) {
			drawPolyline(g, reachPoints(scale, reach), 9f, SELECTION_COLOR, null);
		}
		if (fill && !erase) {
			drawPolyline(g, reachPoints(scale, reach), 5f, SELECTION_COLOR, null);
		} else {
			drawReach(g, scale, reach);
		}
	}

	/** Draws a reservoir with the colours its provider gives. */
	public void drawReservoir(Graphics g, MapScale scale, ReservoirElement reservoir) {
		RssSystemDPReservoirData data = _reservoirDataProvider.getReservoirDrawData(reservoir);
		drawReservoir(g, scale, reservoir, data.drawColor, data.fillColor, data.outlineColor);
	}

	/**
	 * Draws a reservoir as selected.
	 * @param fill whether the triangle is filled in the selection colour (else it is edged in it)
	 * @param erase whether the reservoir is drawn as not selected instead
	 */
	public void drawSelectedReservoir(Graphics g, MapScale scale, ReservoirElement reservoir, boolean fill,
			boolean erase) {
		if (erase) {
			drawReservoir(g, scale, reservoir);
			return;
		}
		RssSystemDPReservoirData data = _reservoirDataProvider.getReservoirDrawData(reservoir);
		drawReservoir(g, scale, reservoir, SELECTION_COLOR, fill ? SELECTION_COLOR : data.fillColor, SELECTION_COLOR);
	}

	private void drawReservoir(Graphics g, MapScale scale, ReservoirElement reservoir, Color lineColor,
			Color fillColor, Color outlineColor) {
		RssNode dam = reservoir.getDownstreamNode();
		if (dam == null) {
			dam = reservoir.getUpstreamNode();
		}
		if (dam == null) {
			return;
		}
		LocalPt damPt = scale.wp2lp(dam.getLocation());
		for (RssNode node : reservoir.getUpstreamNodes(null)) {
			LocalPt pt = scale.wp2lp(node.getLocation());
			drawPolyline(g, new LocalPt[] {pt, damPt}, 2f, lineColor, null);
		}
		_reservoirSymbol.draw(g, damPt.x, damPt.y, SYMBOL_SIZE, fillColor, outlineColor);
	}

	/** Draws a junction with the data its provider gives. */
	void drawJunction(Graphics g, MapScale scale, JunctionElement junction) {
		WorldPt wp = junctionLocation(junction);
		if (wp == null) {
			return;
		}
		RssSystemDPJunctionData data = _junctionDataProvider.getJunctionDrawData(junction);
		LocalPt pt = scale.wp2lp(wp);
		int width = data.junctionWidth;
		int half = width / 2;
		g.setColor(data.fillColor);
		g.fillOval(pt.x - half, pt.y - half, width, width);
		g.setColor(data.outlineColor);
		g.drawOval(pt.x - half, pt.y - half, width, width);
		if (data.drawName && junction.getName() != null) {
			g.setFont(data.nameFont);
			FontMetrics fm = g.getFontMetrics();
			g.drawString(junction.getName(), pt.x + half + 3, pt.y + fm.getAscent() / 2);
		}
	}

	/** Draws a diversion with the shared diversion data (diamond at the source, dashed line on). */
	void drawDiversion(Graphics g, MapScale scale, DiversionElement diversion) {
		LocalPt[] pts = diversionPoints(scale, diversion);
		if (pts.length == 0) {
			return;
		}
		RssSystemDPDiversionData data = RssSystemDPDiversionData.getInstance();
		drawPolyline(g, pts, 2f, data.outlineColor, new float[] {6f, 4f});
		_diversionSymbol.draw(g, pts[0].x, pts[0].y, SYMBOL_SIZE, data.fillColor, data.outlineColor);
	}

	/** A ring in the selection colour around a junction or diversion (or any element with a node). */
	private void drawSelectedPoint(Graphics g, MapScale scale, Element element) {
		WorldPt wp = element instanceof JunctionElement ? junctionLocation((JunctionElement) element)
				: element.getUpstreamNode() != null ? element.getUpstreamNode().getLocation() : null;
		if (wp == null) {
			return;
		}
		LocalPt pt = scale.wp2lp(wp);
		int half = SYMBOL_SIZE / 2 + 3;
		Graphics2D g2 = (Graphics2D) g;
		Stroke old = g2.getStroke();
		g2.setStroke(new BasicStroke(2f));
		g2.setColor(SELECTION_COLOR);
		g2.drawOval(pt.x - half, pt.y - half, 2 * half, 2 * half);
		g2.setStroke(old);
	}

	private static void drawPolyline(Graphics g, LocalPt[] pts, float width, Color color, float[] dash) {
		if (pts.length < 2 || color == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		Stroke old = g2.getStroke();
		g2.setStroke(dash == null ? new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND)
				: new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, dash, 0f));
		g2.setColor(color);
		int[] xs = new int[pts.length];
		int[] ys = new int[pts.length];
		for (int i = 0; i < pts.length; i++) {
			xs[i] = pts[i].x;
			ys[i] = pts[i].y;
		}
		g2.drawPolyline(xs, ys, pts.length);
		g2.setStroke(old);
	}

	// ------------------------------------------------------------------ where the elements are

	/** The world points a reach is drawn through: its line when it has one, else its two nodes. */
	private static List<WorldPt> reachLine(ReachElement reach) {
		List<WorldPt> pts = new ArrayList<>();
		WorldLine line = reach.getLine();
		if (line != null && line.pts.size() > 1) {
			pts.addAll(line.pts);
		} else if (reach.getUpstreamNode() != null && reach.getDownstreamNode() != null
				&& reach.getUpstreamNode().getLocation() != null && reach.getDownstreamNode().getLocation() != null) {
			pts.add(reach.getUpstreamNode().getLocation());
			pts.add(reach.getDownstreamNode().getLocation());
		}
		return pts;
	}

	private static LocalPt[] reachPoints(MapScale scale, ReachElement reach) {
		return toLocal(scale, reachLine(reach));
	}

	/**
	 * The world points of a diversion: from its source node along its line to its destination
	 * node, or to the last point of its line when it is not connected.
	 */
	private static List<WorldPt> diversionLine(DiversionElement diversion) {
		List<WorldPt> pts = new ArrayList<>();
		RssNode source = diversion.getUpstreamNode();
		if (source == null || source.getLocation() == null) {
			return pts;
		}
		pts.add(source.getLocation());
		WorldLine line = diversion.getLine();
		if (line != null) {
			pts.addAll(line.pts);
		}
		RssNode destination = diversion.getDownstreamNode();
		if (destination != null && destination.getLocation() != null) {
			pts.add(destination.getLocation());
		}
		return pts;
	}

	private static LocalPt[] diversionPoints(MapScale scale, DiversionElement diversion) {
		return toLocal(scale, diversionLine(diversion));
	}

	/** A junction lies at its outgoing node, else at its first incoming node. */
	private static WorldPt junctionLocation(JunctionElement junction) {
		RssNode node = junction.getDownstreamNode();
		if (node == null) {
			node = junction.getUpstreamNode();
		}
		return node != null ? node.getLocation() : null;
	}

	private static LocalPt[] toLocal(MapScale scale, List<WorldPt> wps) {
		LocalPt[] pts = new LocalPt[wps.size()];
		for (int i = 0; i < pts.length; i++) {
			pts[i] = scale.wp2lp(wps.get(i));
		}
		return pts;
	}

	/** The bounds of the network's nodes and lines; null when it has none. */
	@Override
	public WorldRect getExtent() {
		RssSystem system = system();
		if (system == null) {
			return null;
		}
		WorldRect extent = null;
		List<WorldPt> pts = new ArrayList<>();
		for (RssNode node : system.getNodeVector()) {
			if (node.getLocation() != null) {
				pts.add(node.getLocation());
			}
		}
		for (Element element : system.getAllElements()) {
			if (element instanceof ReachElement) {
				pts.addAll(reachLine((ReachElement) element));
			} else if (element instanceof DiversionElement) {
				pts.addAll(diversionLine((DiversionElement) element));
			}
		}
		for (WorldPt pt : pts) {
			if (extent == null) {
				extent = new WorldRect();
				extent.init(pt);
			} else {
				extent.grow(pt);
			}
		}
		return extent;
	}

	/** The elements drawn at a point of the canvas: reservoirs, junctions, diversions, then reaches. */
	@Override
	public List<Object> findObjectsAt(LocalPt pt, MapScale scale) {
		List<Object> found = new ArrayList<>();
		RssSystem system = system();
		if (system == null) {
			return found;
		}
		List<Element> elements = system.getAllElements();
		int symbolReach = SYMBOL_SIZE / 2 + PICK_DISTANCE;
		for (Element element : elements) {
			if (element instanceof ReservoirElement && _attributeSet.getAttribute(RssDrawingAttributeSet.RESERVOIRS)) {
				RssNode dam = element.getDownstreamNode() != null ? element.getDownstreamNode() : element.getUpstreamNode();
				if (dam != null && near(scale.wp2lp(dam.getLocation()), pt, symbolReach)) {
					found.add(element);
				}
			}
		}
		for (Element element : elements) {
			if (element instanceof JunctionElement && _attributeSet.getAttribute(RssDrawingAttributeSet.JUNCTIONS)) {
				WorldPt wp = junctionLocation((JunctionElement) element);
				if (wp != null && near(scale.wp2lp(wp), pt, symbolReach)) {
					found.add(element);
				}
			}
		}
		for (Element element : elements) {
			if (element instanceof DiversionElement && _attributeSet.getAttribute(RssDrawingAttributeSet.DIVERSIONS)
					&& onLine(diversionPoints(scale, (DiversionElement) element), pt)) {
				found.add(element);
			}
		}
		for (Element element : elements) {
			if (element instanceof ReachElement && _attributeSet.getAttribute(RssDrawingAttributeSet.REACHES)
					&& onLine(reachPoints(scale, (ReachElement) element), pt)) {
				found.add(element);
			}
		}
		return found;
	}

	private static boolean near(LocalPt a, LocalPt b, int distance) {
		return Math.abs(a.x - b.x) <= distance && Math.abs(a.y - b.y) <= distance;
	}

	private static boolean onLine(LocalPt[] pts, LocalPt pt) {
		for (int i = 1; i < pts.length; i++) {
			if (Line2D.ptSegDist(pts[i - 1].x, pts[i - 1].y, pts[i].x, pts[i].y, pt.x, pt.y) <= PICK_DISTANCE) {
				return true;
			}
		}
		return false;
	}
}
