package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.map.LocalPt;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The network's map glyph: a reservoir at (20, 50) releasing into a reach east to a junction at (80, 50). */
class RssSystemGlyphTest {

	private final RssSystem system = new RssSystem();
	private final ReservoirElement res = new ReservoirElement(system, system.nextElementIndex());
	private final ReachElement reach = new ReachElement(system, system.nextElementIndex());
	private final JunctionElement junction = new JunctionElement(system, system.nextElementIndex());
	private final MapPanel mapPanel = new MapPanel();
	private final RssSystemGlyph glyph;

	RssSystemGlyphTest() {
		system.addElement(res);
		system.addElement(reach);
		system.addElement(junction);
		RssNode dam = node(20, 50);
		RssNode end = node(80, 50);
		res.addNode(dam, 0);
		reach.connect(dam, end);
		junction.addNode(end, 1);
		// the canvas's upper left corner is the world point (0, 100), one pixel per unit
		mapPanel.setOrigin(new WorldPt(0, 100), false);
		glyph = new RssSystemGlyph(mapPanel, system);
	}

	private RssNode node(double e, double n) {
		RssNode node = system.newNode();
		node.setLocation(new WorldPt(e, n));
		return node;
	}

	private BufferedImage draw() {
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 100, 100);
		glyph.draw(g, mapPanel.scale());
		g.dispose();
		return image;
	}

	private static Color at(BufferedImage image, int x, int y) {
		return new Color(image.getRGB(x, y));
	}

	/** Shows the network on the map: each element in its kind's colours, at its nodes' places. */
	@Test
	void drawsReservoirReachAndJunctionWhereTheirNodesAre() {
		BufferedImage image = draw();
		assertEquals(RssSystemDPReachData.getDefaultData().fillColor, at(image, 50, 50));
		assertEquals(RssSystemDPReservoirData.getDefaultData().fillColor, at(image, 20, 52));
		assertEquals(RssSystemDPJunctionData.getInstance().fillColor, at(image, 80, 50));
		WorldRect extent = glyph.getExtent();
		assertEquals(20, extent.w);
		assertEquals(80, extent.e);
	}

	/** Water quality's providers recolour reaches; kinds switched off in the attribute set are left out. */
	@Test
	void providersAndAttributeSetDecideColoursAndKinds() {
		RssSystemDPReachData red = new RssSystemDPReachData();
		red.fillColor = Color.red;
		glyph.setReachDataProvider(r -> red);
		RssDrawingAttributeSet attributes = new RssDrawingAttributeSet();
		attributes.setAttribute(RssDrawingAttributeSet.JUNCTIONS, false);
		glyph.setDrawingAttributeSet(attributes.clone());
		BufferedImage image = draw();
		assertEquals(Color.red, at(image, 50, 50));
		assertEquals(Color.white, at(image, 80, 53));
	}

	/** Selecting an element on the map highlights it; a click finds the element drawn there. */
	@Test
	void selectedReachIsHighlightedAndFoundAtAPoint() {
		assertNotEquals(RssSystemGlyph.SELECTION_COLOR, at(draw(), 50, 46));
		glyph.setSelection(reach, false);
		assertEquals(RssSystemGlyph.SELECTION_COLOR, at(draw(), 50, 46));
		glyph.clearSelection();
		assertNotEquals(RssSystemGlyph.SELECTION_COLOR, at(draw(), 50, 46));

		assertEquals(List.of(reach), glyph.findObjectsAt(new LocalPt(50, 52), mapPanel.scale()));
		assertTrue(glyph.findObjectsAt(new LocalPt(80, 51), mapPanel.scale()).contains(junction));
	}
}
