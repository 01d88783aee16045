/*
 * Checks how a network's elements are ordered for computing, both through the system's iteration
 * block list and through an ElementGraph built and sorted directly. Each test builds a fresh
 * SimpleTestNetwork of a reservoir, a reach and a junction, then either reorders it, links
 * elements, adds a loop or adds a diversion.
 */
package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ElementGraphTest {

	/**
	 * Flattens the blocks into one list in block order, so a test can compare element order across
	 * block boundaries.
	 */
	private static List<Element> elements(List<ElementCollection> blocks) {
		Vector<Element> all = new Vector<Element>();
		for (ElementCollection b : blocks) {
			all.addAll(b.getElements());
		}
		return all;
	}

	/** The network's iteration blocks run upstream to downstream, whatever the list order */
	@Test
	void blocksRunUpstreamToDownstream() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		// Moving the reservoir to the end of the element list makes the list order differ from the
		// flow order before the blocks are rebuilt.
		net.system.getElementVector().remove(net.res);
		net.system.getElementVector().add(net.res);
		net.system.resetIterationBlocks();
		List<ElementCollection> blocks = net.system.getIterationBlockList();
		assertEquals(3, blocks.size());
		assertEquals(Arrays.asList(net.res, net.reach, net.junction), elements(blocks));
		// With one element per block, the first block is the reservoir's, and it reports one
		// operated element.
		assertEquals(1, blocks.get(0).getOperatedElements().size());
	}

	@Test
	void linkedElementsShareOneBlockInOrder() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		ElementGraph graph = new ElementGraph();
		graph.addElement(net.junction, net.junction.getIndex());
		graph.addElement(net.reach, net.reach.getIndex());
		graph.addElement(net.res, net.res.getIndex());
		// The link between the reservoir and the junction is expected to join all three elements
		// into one block, spanning positions 0 to 2.
		graph.linkElements(net.res, net.junction, "downstream control");
		graph.updateNodeLists();
		assertTrue(graph.sortGraph());
		Vector<ElementCollection> blocks = graph.getOrderedBlocks();
		assertEquals(1, blocks.size());
		assertEquals(Arrays.asList(net.res, net.reach, net.junction), blocks.get(0).getElements());
		assertEquals(0, blocks.get(0).getStartIndex());
		assertEquals(2, blocks.get(0).getEndIndex());
	}

	/**
	 * A reach from the lower reservoir (its outflow also at a junction below) back into the
	 * upper one (fed also by a junction) is a loop: the check finds it, ordering the network gives
	 * no blocks instead of failing, and a run of the network fails with the loop message.
	 */
	@Test
	void loopIsFoundAndLeavesNoBlocks() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		// The second reservoir takes the junction's outflow as its inflow.
		ReservoirElement lower = net.reservoir("Res B", net.junction.getDownstreamNode());
		JunctionElement out = new JunctionElement(net.system, net.system.nextElementIndex());
		net.system.addElement(out);
		out.setFunction(FunctionFactory.newFunction(out, "Junction"));
		out.addNode(lower.getDownstreamNode(), 1);
		out.addNode(net.system.newNode(), 0);
		ReachElement back = new ReachElement(net.system, net.system.nextElementIndex());
		net.system.addElement(back);
		back.setFunction(new NullRouting(back));
		// The new node feeds the upper reservoir, and the reach carries the lower reservoir's
		// outflow back into it, closing the loop.
		RssNode in = net.system.newNode();
		net.res.addNode(in, 1);
		back.connect(lower.getDownstreamNode(), in);
		JunctionElement top = new JunctionElement(net.system, net.system.nextElementIndex());
		net.system.addElement(top);
		top.setFunction(FunctionFactory.newFunction(top, "Junction"));
		top.addNode(in, 0);
		ElementGraph graph = new ElementGraph();
		for (Element e : net.system.getElementVector()) {
			graph.addElement(e, e.getIndex());
		}

		// The timeout stops the test if the cycle search never returns on the loop.
		assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(10), graph::hasCycle));
		// Asking for the blocks of a looped network gives an empty list rather than throwing.
		assertEquals(0, net.system.getIterationBlockList().size());

		RssRun run = net.run("loop", "01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000");
		assertEquals(RssRun.COMPUTE_ERROR, run.call());
		assertEquals(ComputeStatus.FAILED, run.getLastComputeStatus());
		assertTrue(run.getRunMessages().stream().anyMatch(m -> m.getText().contains("has a loop")));
	}

	/** a diversion from the junction comes after what flows into the junction, before the junction */
	@Test
	void diversionComesBetweenItsSourceInflowsAndItsSource() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		DiversionElement div = new DiversionElement(net.system, net.system.nextElementIndex());
		div.setName("Div");
		net.system.addElement(div);
		div.buildDefaultElements();
		// A null second argument leaves the diversion with the junction as its source and no
		// destination node.
		div.connect(net.junction, null);
		List<Element> order = elements(net.system.getIterationBlockList());
		assertTrue(order.indexOf(net.reach) < order.indexOf(div));
		assertTrue(order.indexOf(div) < order.indexOf(net.junction));
	}
}
