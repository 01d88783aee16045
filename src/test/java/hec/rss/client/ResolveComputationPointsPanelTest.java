/*
 * Builds a small system by hand and checks which nodes each configuration of
 * ResolveComputationPointsPanel selects. A reach joins the nodes top and mid, and a junction joins
 * mid and out. Editing the node table by hand switches the combo to CUSTOM.
 */
package hec.rss.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import java.util.List;

import org.junit.jupiter.api.Test;

class ResolveComputationPointsPanelTest {

	/** Resolve computation points: a configuration checks its nodes; checking one by hand makes it custom. */
	@Test
	void configurationChecksItsNodes() {
		RssSystem system = new RssSystem();
		RssNode top = system.newNode();
		RssNode mid = system.newNode();
		RssNode out = system.newNode();
		ReachElement reach = new ReachElement(system, system.nextElementIndex());
		system.addElement(reach);
		reach.connect(top, mid);
		JunctionElement junction = new JunctionElement(system, system.nextElementIndex());
		system.addElement(junction);
		junction.addNode(mid, 1);
		junction.addNode(out, 0);

		ResolveComputationPointsPanel panel = new ResolveComputationPointsPanel(system);
		// With no configuration chosen, all three nodes are computation points.
		assertEquals(List.of(top, mid, out), panel.getComputationPoints());
		panel._configurationCombo.setSelectedItem(ResolveComputationPointsPanel.ELEMENT_OUTFLOWS);
		// Element outflows drops top, which is only the reach's upstream node.
		assertEquals(List.of(mid, out), panel.getComputationPoints());
		panel._configurationCombo.setSelectedItem(ResolveComputationPointsPanel.JUNCTIONS);
		assertEquals(List.of(mid, out), panel.getComputationPoints());
		// Checking row 0 (top) by hand moves the combo to CUSTOM and adds top back to the junction
		// configuration's nodes.
		panel._nodeTable.setValueAt(Boolean.TRUE, 0, 0);
		assertEquals(ResolveComputationPointsPanel.CUSTOM, panel._configurationCombo.getSelectedItem());
		assertEquals(List.of(top, mid, out), panel.getComputationPoints());
	}
}
