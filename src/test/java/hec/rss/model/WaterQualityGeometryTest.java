/*
 * Builds the water-quality geometry from small test networks and checks what the geometry makes of
 * them. Importing a network gives sub-domains for reaches and reservoirs, and boundaries where
 * flow enters. The geometry editor's file keeps sub-domains, boundaries and regions through a
 * write and a read. A reservoir-height definition splits a reservoir into layers.
 */
package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.rss.plugins.waterquality.model.ReservoirLayerHeightDefinitionType;
import hec.rss.plugins.waterquality.model.RssWQGeometry;
import hec.wqenginecore.geometry.BoundaryType;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqengineimpl.geometry.WQGeoSubDomain;

import hec.io.Identifier;
import hec.rss.wq.model.ProgressMessageLog;
import hec.rss.wq.model.WqGeometry;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The WQ geometry built from a network, as the WQ operation rule and the WQ editors use it. */
class WaterQualityGeometryTest {

	/**
	 * The simple network gives one reach and one reservoir sub-domain. The junction gets no
	 * sub-domain; its local flow becomes the one LOCAL_INFLOW boundary, named "J1 - Local", which
	 * maps back to the junction. The consistency check finds errors only against a network lacking
	 * the imported elements.
	 */
	@Test
	void importMapsNetworkElementsToSubDomainsAndBoundaries() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		RssWQGeometry geometry = new RssWQGeometry();
		geometry.importSystem(net.system);

		assertEquals(1, geometry.getReaches().size());
		assertEquals(1, geometry.getReservoirs().size());
		WQGeoSubDomain res = geometry.getWQSubdomain(net.res);
		assertNotNull(res);
		assertTrue(geometry.isInExtent(res));
		assertNull(geometry.getWQSubdomain(net.junction));

		List<SubDomainBoundary> boundaries = geometry.getBoundariesList();
		assertEquals(1, boundaries.size());
		assertEquals("J1 - Local", boundaries.get(0).getName());
		assertEquals(BoundaryType.LOCAL_INFLOW, boundaries.get(0).getBoundaryType());
		assertSame(net.junction, geometry.getJunctionElement(net.system, boundaries.get(0)));
		Map<JunctionElement, List<SubDomainBoundary>> byJunction = geometry.getBoundariesForBCEd(net.system);
		assertEquals(boundaries, byJunction.get(net.junction));
		assertFalse(geometry.checkRssSystemConsistency(net.system).hasErrors());
		// checked against a network without those elements
		assertTrue(geometry.checkRssSystemConsistency(new RssSystem()).hasErrors());
	}

	/** An upstream end (a junction nothing flows into, no local flow) is the inflow boundary of what it feeds. */
	@Test
	void upstreamEndJunctionIsAnInflowBoundary() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		// The new junction gets only an outgoing node, so nothing flows into it and it has no
		// local flow.
		JunctionElement head = new JunctionElement(net.system, net.system.nextElementIndex());
		head.setName("J0");
		net.system.addElement(head);
		RssNode out = net.system.newNode();
		head.addNode(out, 0);
		// A second reservoir fed by that node makes the junction the upstream end of a sub-domain.
		net.reservoir("Res B", out);
		RssWQGeometry geometry = new RssWQGeometry();
		geometry.importSystem(net.system);

		List<SubDomainBoundary> atHead = geometry.getBoundariesForBCEd(net.system).get(head);
		// The string form of the list shows a single boundary, named after the head junction.
		assertEquals("[J0]", String.valueOf(atHead));
		assertEquals(BoundaryType.RESERVOIR_INFLOW_IN_NETWORK, atHead.get(0).getBoundaryType());
	}

	/** A geometry saved by the geometry editor reads back with its sub-domains, boundaries and regions. */
	@Test
	void geometryManagerRoundTripsThroughItsFile(@TempDir Path dir) {
		SimpleTestNetwork net = new SimpleTestNetwork();
		WqGeometry geo = new WqGeometry();
		geo.setName("Geo 1");
		geo.setNetworkId(net.system.getIndex());
		geo.importSystem(net.system, new ProgressMessageLog());
		// A region holding a reference to the reach's sub-domain, so the read-back can check that
		// region members survive the file.
		geo.getRssWqGeometry().getRegionSet().createRegion("Upper", "upper part")
				.addAll(List.of(geo.getRssWqGeometry().buildRef(geo.getRssWqGeometry().getWQSubdomain(net.reach))));
		Identifier id = new Identifier(dir.resolve("Geo_1.geometry").toString());
		assertTrue(geo.writeFile(id));

		WqGeometry back = new WqGeometry();
		assertTrue(back.readFile(id));
		RssWQGeometry read = back.getRssWqGeometry();
		assertEquals("Geo 1", back.getName());
		assertEquals(net.system.getIndex(), back.getNetworkId());
		assertEquals(2, read.getSubDomainList().size());
		assertEquals("J1 - Local", read.getBoundariesList().get(0).getName());
		assertTrue(read.isInExtent(read.getWQSubdomain(net.res)));
		// The read-back set holds two regions, one more than the test created. The one at index 1
		// holds the reach's sub-domain.
		assertEquals(2, read.getRegionSet().getRegions().size());
		assertEquals(read.getWQSubdomain(net.reach),
				read.getRegionSet().getRegions().get(1).getElements().iterator().next().getSubDomain(read));
	}

	/**
	 * The layer boundaries are cut 40 ft apart from the top down: 100 to 60 to 20. The last layer
	 * keeps the 20 ft left above the bottom at 0 rather than a full 40.
	 */
	@Test
	void globalLayerHeightSplitsReservoirFromTopDown() throws Exception {
		SimpleTestNetwork net = new SimpleTestNetwork();
		RssWQGeometry geometry = new RssWQGeometry();
		geometry.importSystem(net.system);
		geometry.getReservoirHeightDefinition().setType(ReservoirLayerHeightDefinitionType.Global);
		geometry.getReservoirHeightDefinition().setGlobalHeight(40.0);
		geometry.applyReservoirHeightDefinition(net.system);
		assertArrayEquals(new double[] { 100, 60, 20, 0 }, geometry.getWQSubdomain(net.res).getResLayerBoundaryElevs(),
				1e-9);
	}

	/** A range that is an exact multiple of the layer height gets that many layers, no sliver layer. */
	@Test
	void rangeAnExactMultipleOfTheHeightGetsNoExtraLayer() {
		RssWQGeometry geometry = new RssWQGeometry();
		geometry.getReservoirHeightDefinition().setType(ReservoirLayerHeightDefinitionType.Global);
		geometry.getReservoirHeightDefinition().setGlobalHeight(0.3);
		// Dividing 0.9 by 0.3 or 1.0 by 0.1 in floating point need not give a whole number
		// exactly. The count must still be 3 and 10, with no thin extra layer added.
		assertEquals(3, geometry.getReservoirHeightDefinition().getLayerHeights(null, 0.9).size());
		geometry.getReservoirHeightDefinition().setGlobalHeight(0.1);
		assertEquals(10, geometry.getReservoirHeightDefinition().getLayerHeights(null, 1.0).size());
	}
}
