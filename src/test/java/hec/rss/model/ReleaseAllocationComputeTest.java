package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.clientapp.model.TSDataSet;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.model.RssConditional.Condition;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReleaseAllocationComputeTest {

	@TempDir
	Path dir;

	private SimpleTestNetwork net;
	private Element outlet2;
	private OpSet set;

	/**
	 * The test network with a second outlet beside the first under the dam, operated as the
	 * simulation fixture does (the conservation zone's minimum of 150 cfs for the reservoir).
	 */
	private RssRun operated() {
		net = new SimpleTestNetwork();
		outlet2 = net.system.newElement(false);
		outlet2.setName("Outlet 2");
		outlet2.setFunction(FunctionFactory.createFunction(outlet2, "AdjustableFlow"));
		((AdjustableFlow) outlet2.getFunction()).setCapacityValues(new double[] {0, 100}, new double[] {0, 500});
		net.res.getChildElementAt(1).addChildElement(outlet2);
		InputTSBasedOpRule min = SimulationFixture.operate(net);
		set = net.res.getReservoirOp().getActiveOpSet();
		RssAlt alt = new RssAlt();
		alt.setSystem(net.system);
		TSDataSet input = new TSDataSet();
		net.system.updateTSProxyList();
		input.getTSRecords().add(SimulationFixture.input(dir.resolve("input.dss").toString(), min.getTSRecordProxy(85), 150));
		alt.setTSDataSets(input, null);
		RssRun run = new RssRun();
		run.setName("allocation");
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000", 1, 2);
		run.setAlternative(alt);
		return run;
	}

	/** A set allocating the dam's release sequentially, the outlet named first taking it first. */
	private ReleaseAllocationSet sequential(String name, Element first) {
		ReleaseAllocationSet allocations = new ReleaseAllocationSet();
		allocations.setName(name);
		ReleaseAllocation dam = new ReleaseAllocation();
		dam.setType(ReleaseAllocation.SEQUENTIAL);
		dam.setOrder(Arrays.asList(net.res.getReservoirOp().getController(first)));
		allocations.setAllocation(net.res.getChildElementAt(1).getName(), dam);
		set.addReleaseAllocation(allocations);
		return allocations;
	}

	private double[] release(Element outlet) {
		return Arrays.copyOf(outlet.getFunction().getTSArray(RssModelVariableConstants.FLOW), 25);
	}

	/**
	 * Computed: without an allocation set the dam's release is balanced between its two
	 * outlets; a set allocating it sequentially, the second outlet first, sends it all through
	 * that outlet while it has the capacity.
	 */
	@Test
	void sequentialAllocationSendsTheReleaseThroughTheFirstOutlet() {
		RssRun run = operated();
		assertEquals(0, run.call());
		assertEquals(75, release(net.outlet)[5], 1e-6);
		assertEquals(75, release(outlet2)[5], 1e-6);

		run = operated();
		set.setReleaseAllocationObject(new ReleaseAllocationSetRef(sequential("Second First", outlet2)));
		assertEquals(0, run.call());
		assertEquals(0, release(net.outlet)[5], 1e-6);
		assertEquals(150, release(outlet2)[5], 1e-6);
	}

	/** Computed: an allocation IF block uses the set of the branch taken at each step. */
	@Test
	void allocationIfBlockSwitchesSetsWithItsCondition() {
		RssRun run = operated();
		ConditionalBlock block = new ConditionalBlock();
		block.setName("Noon");
		RssConditional afternoon = new RssConditional(Conditional.IF);
		Condition fromNoon = new Condition();
		fromNoon.kind1 = Condition.DATE;
		fromNoon.operator = RssConditional.GREATER_EQUAL;
		fromNoon.constant2 = 12 * 60;
		afternoon.getConditions().add(fromNoon);
		afternoon.getConditionalChildren().add(sequential("Second First", outlet2));
		RssConditional morning = new RssConditional(Conditional.ELSE);
		morning.getConditionalChildren().add(sequential("First First", net.outlet));
		block.addConditional(afternoon);
		block.addConditional(morning);
		set.addReleaseAllocationConditional(block);
		set.setReleaseAllocationObject(new ReleaseAllocationConditionalBlockRef(block));

		assertEquals(0, run.call());
		// step 11 ends at 1100, step 12 at 1200
		assertEquals(150, release(net.outlet)[11], 1e-6);
		assertEquals(0, release(outlet2)[11], 1e-6);
		assertEquals(0, release(net.outlet)[13], 1e-6);
		assertEquals(150, release(outlet2)[13], 1e-6);
	}

	/** Sequentially, minimums are met first in order, then each outlet takes up to its maximum in order. */
	@Test
	void sequentialSplitMeetsMinimumsFirstAndKeepsEachWithinItsMaximum() {
		OpController a = new OpController(null, named("A"));
		OpController b = new OpController(null, named("B"));
		OpController c = new OpController(null, named("C"));
		ReleaseAllocation allocation = new ReleaseAllocation();
		allocation.setOrder(Arrays.asList(c, a));
		double[] out = new double[3];
		allocation.distributeSequentially(Arrays.asList(a, b, c), 150, new double[] {0, 20, 0},
			new double[] {100, 100, 60}, out);
		assertEquals(70, out[0], 1e-9);
		assertEquals(20, out[1], 1e-9);
		assertEquals(60, out[2], 1e-9);

		allocation.distributeSequentially(Arrays.asList(a, b, c), 30, new double[] {25, 20, 10},
			new double[] {100, 100, 60}, out);
		assertEquals(20, out[0], 1e-9);
		assertEquals(0, out[1], 1e-9);
		assertEquals(10, out[2], 1e-9);
	}

	private Element named(String name) {
		Element e = new Element();
		e.setName(name);
		return e;
	}
}
