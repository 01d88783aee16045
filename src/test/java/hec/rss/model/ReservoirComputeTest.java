/*
 * Checks one hour of the reservoir compute on SimpleTestNetwork, plus the junction sum and the
 * rate limits of AdjustableParameter. computed() adds an inflow node carrying 300 cfs and
 * initializes storage. It computes lookback step 0 as a hindcast, commits the asked release to the
 * outlet for step 1 and computes step 1 as a forecast. The storage tests then read storage,
 * elevation and downstream flow at index 1.
 */
package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ReservoirComputeTest {

	/** the test network with 300 cfs flowing into the reservoir, initialized after the lookback */
	private static SimpleTestNetwork computed(double release) {
		SimpleTestNetwork net = new SimpleTestNetwork();
		RssNode in = net.system.newNode();
		net.res.addNode(in, 1);
		in.addTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL);
		// The arrays filled below are made by sizeArrays, so it must run first.
		net.sizeArrays();
		Arrays.fill(in.getTSArray(RssModelVariableConstants.FLOW_LOCAL), 300.0);
		Storage storage = net.res.getStorageFunction();
		assertTrue(storage.initialize());
		// Step 0 is the lookback; computing it first gives step 1 a state to start from.
		assertEquals(0, net.res.getFunction().computeHindcastStep(net.step(0)));
		((AdjustableFlow) net.outlet.getFunction()).commitOperation(release, net.step(1), 1);
		assertEquals(0, net.res.getFunction().computeForecastStep(net.step(1)));
		return net;
	}

	@Test
	void storageBalancesInflowAndOutletRelease() {
		SimpleTestNetwork net = computed(100.0);
		Storage storage = net.res.getStorageFunction();
		// 200 cfs kept for an hour is 720000 ft3, 16.53 acre-ft
		assertEquals(500.0 + 720000.0 / 43560.0, storage.getStorage(net.step(1)), 1e-9);
		// 516.53 acre-ft, with 500 acre-ft at 50 ft and 16.53 acre-ft adding 1.653 ft, means 10
		// acre-ft per foot, so 50 + 1.653 = 51.653.
		assertEquals(51.653, storage.getElevation(net.step(1)), 1e-3);
		assertEquals(100.0, net.res.getDownstreamNode().getTSArray(0)[1], 1e-9);
		// The storage's total inflow at step 1 equals the 300 cfs of the added node.
		assertEquals(300.0, storage.getTSArray(RssModelVariableConstants.FLOW_IN)[1], 1e-9);
	}

	@Test
	void outletReleasesNoMoreThanItsCapacity() {
		SimpleTestNetwork net = computed(400.0);
		// the capacity at the pool elevation of 50 ft is 250 cfs
		assertEquals(250.0, net.res.getDownstreamNode().getTSArray(0)[1], 1e-9);
	}

	@Test
	void junctionAddsItsInflowsAndFactoredLocalInflow() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		net.sizeArrays();
		RssNode local = net.junction.getLocalFlowNode("Local");
		local.setTSFactor(RssModelVariableConstants.FLOW_LOCAL, 2.0);
		local.getTSArray(RssModelVariableConstants.FLOW_LOCAL)[1] = 10.0;
		net.reach.getDownstreamNode().getTSArray(0)[1] = 100.0;
		Junction j = (Junction) net.junction.getFunction();
		assertTrue(j.initialize());
		assertEquals(0, j.computeForecastStep(net.step(1)));
		// 100 cfs from the reach plus the local 10 cfs times the factor 2 gives 120.
		assertEquals(120.0, net.junction.getDownstreamNode().getTSArray(0)[1], 1e-9);
		assertEquals(2.0, j.getTotalLocalFlowFactor("Local"), 1e-9);
	}

	@Test
	void flowParameterKeepsItsRateOfChange() {
		AdjustableParameter p = new AdjustableParameter();
		// The container's values for steps 0, 1 and 2 are 100, 300 and 0.
		hec.heclib.util.doubleArrayContainer c = new hec.heclib.util.doubleArrayContainer(new double[] {100, 300, 0});
		p.setValueTSContainer(c);
		p.setMaxRateOfIncrease(50.0);
		p.setMaxValue(120.0);
		SimpleTestNetwork net = new SimpleTestNetwork();
		// Step 1 asks for 300; a rise of at most 50 from 100 allows 150, and the maximum of 120
		// caps that.
		assertEquals(120.0, p.getValue(net.step(1)), 1e-9);
		p.setMaxRateOfDecrease(30.0);
		// Step 2 asks for 0, and the fall is measured from the 120 returned at step 1, not the
		// stored 300: 120 - 30 = 90.
		assertEquals(90.0, p.getValue(net.step(2)), 1e-9);
	}

	@Test
	void controlledFlowKeepsItsRateOfChange() {
		AdjustableParameter p = new AdjustableParameter();
		// The 100 at step 0 is the previous value that the rise limit starts from; the container's
		// 0 at step 1 does not show up in the result.
		p.setValueTSContainer(new hec.heclib.util.doubleArrayContainer(new double[] {100, 0}));
		Controller controller = new Controller(new AdjustableDiversion());
		((MinMax) RuleFactory.createRule(controller, "MinMax")).setRange(300, 400);
		p.setController(controller);
		p.setMaxRateOfIncrease(50.0);
		// the controller asks for 300, but the flow may rise no more than 50 from 100
		assertEquals(150.0, p.getValue(new SimpleTestNetwork().step(1)), 1e-9);
	}
}
