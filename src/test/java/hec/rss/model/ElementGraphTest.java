package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ElementGraphTest {

	private static List<Element> elements(List<ElementCollection> blocks) {
		Vector<Element> all = new Vector<Element>();
		for (ElementCollection b : blocks) {
			all.addAll(b.getElements());
		}
		return all;
	}

	/** J013: the network's iteration blocks run upstream to downstream, whatever the list order */
	@Test
	void blocksRunUpstreamToDownstream() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		net.system.getElementVector().remove(net.res);
		net.system.getElementVector().add(net.res);
		net.system.resetIterationBlocks();
		List<ElementCollection> blocks = net.system.getIterationBlockList();
		assertEquals(3, blocks.size());
		assertEquals(Arrays.asList(net.res, net.reach, net.junction), elements(blocks));
		assertEquals(1, blocks.get(0).getOperatedElements().size());
	}

	@Test
	void linkedElementsShareOneBlockInOrder() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		ElementGraph graph = new ElementGraph();
		graph.addElement(net.junction, net.junction.getIndex());
		graph.addElement(net.reach, net.reach.getIndex());
		graph.addElement(net.res, net.res.getIndex());
		graph.linkElements(net.res, net.junction, "downstream control");
		graph.updateNodeLists();
		assertTrue(graph.sortGraph());
		Vector<ElementCollection> blocks = graph.getOrderedBlocks();
		assertEquals(1, blocks.size());
		assertEquals(Arrays.asList(net.res, net.reach, net.junction), blocks.get(0).getElements());
		assertEquals(0, blocks.get(0).getStartIndex());
		assertEquals(2, blocks.get(0).getEndIndex());
	}

	/** a diversion from the junction comes after what flows into the junction, before the junction */
	@Test
	void diversionComesBetweenItsSourceInflowsAndItsSource() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		DiversionElement div = new DiversionElement(net.system, net.system.nextElementIndex());
		div.setName("Div");
		net.system.addElement(div);
		div.buildDefaultElements();
		div.connect(net.junction, null);
		List<Element> order = elements(net.system.getIterationBlockList());
		assertTrue(order.indexOf(net.reach) < order.indexOf(div));
		assertTrue(order.indexOf(div) < order.indexOf(net.junction));
	}
}
