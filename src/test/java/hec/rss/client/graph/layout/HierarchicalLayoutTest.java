package hec.rss.client.graph.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.rss.client.JunctionNodeFilter;
import hec.rss.client.ReachElementFilter;
import hec.rss.client.graph.NodeFilter;
import hec.rss.client.graph.filter.AcceptAllFilter;
import hec.rss.model.Element;
import hec.rss.model.ElementGraph;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class HierarchicalLayoutTest {

	/** Lays out junction J1 -> reach R1 -> junction J2 -> reach R2 -> junction J3 with a filter. */
	private static List<Object> layoutWith(NodeFilter filter) {
		RssSystem system = new RssSystem();
		List<Element> chain = new ArrayList<>();
		RssNode node = system.newNode();
		for (int i = 1; i <= 5; i++) {
			Element e = i % 2 == 1 ? new JunctionElement(system, system.nextElementIndex())
					: new ReachElement(system, system.nextElementIndex());
			e.setName((i % 2 == 1 ? "J" : "R") + (i + 1) / 2);
			system.addElement(e);
			e.addNode(node, 1);
			node = system.newNode();
			e.addNode(node, 0);
			chain.add(e);
		}
		ElementGraph graph = new ElementGraph(null, 0);
		for (Element e : chain) {
			graph.addElement(e, e.getIndex());
		}
		graph.updateNodeLists();
		HierarchicalLayout<Element> layout = new HierarchicalLayout<>(graph, false);
		layout.setFilter(filter);
		layout.layout();
		List<Object> placed = new ArrayList<>();
		for (LayoutNode n : layout.getNodes()) {
			placed.add(((Element) n.element).getName() + "@" + n.layer);
		}
		return placed;
	}

	/** The layered graph of the network, and with filters: left-out elements' neighbours join up. */
	@Test
	void filtersLeaveOutElementsAndJoinTheirNeighbours() {
		assertEquals(List.of("J3@0", "R2@1", "J2@2", "R1@3", "J1@4"), layoutWith(new AcceptAllFilter()));
		assertEquals(List.of("J3@0", "J2@1", "J1@2"), layoutWith(new JunctionNodeFilter()));
		// the most downstream element is the root and is kept whatever the filter says
		assertEquals(List.of("J3@0", "R2@1", "R1@2"), layoutWith(new ReachElementFilter()));
	}
}
