/*
 * Tests reach routings on the test network, plus reach losses and how a reach picks its routing.
 * Most cases go through route, which sets a routing on the network's reach and fills the upstream
 * series with a step rise. It then initializes the routing, routes the whole window in one
 * computeRouting call and returns the downstream series. Other cases call computeRouting on given
 * arrays and route data, check the routing names, and import or switch routings by time step.
 */
package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.model.RunTimeStep;

import org.junit.jupiter.api.Test;

class RoutingTest {

	/** a reach of the test network with the routing, its inflow 100 cfs then 200 cfs from step 1 */
	private static double[] route(Routing routing) {
		SimpleTestNetwork net = new SimpleTestNetwork();
		net.reach.setFunction(routing);
		// The node series read and written below come from the arrays sized here.
		net.sizeArrays();
		double[] in = net.reach.getUpstreamNode().getTSArray(0);
		for (int i = 0; i < in.length; i++) {
			// A step rise: 100 cfs at step 0, then 200 cfs at every later step.
			in[i] = i == 0 ? 100.0 : 200.0;
		}
		assertTrue(routing.initialize());
		RunTimeStep step = new RunTimeStep(net.window);
		step.step = 0;
		// Starting at step 0 with nstep the full length, the single call routes every step; 0
		// means success.
		step.nstep = in.length;
		assertEquals(0, routing.computeRouting(step));
		return net.reach.getDownstreamNode().getTSArray(0);
	}

	/** Muskingum routing (K 10 h, X 0.2) of a step rise dips, then reaches the new flow */
	@Test
	void muskingumRoutesAStepRise() {
		MuskingumRouting musk = new MuskingumRouting();
		musk.setmuskingumK(new double[] {10});
		musk.setmuskingumX(new double[] {0.2});
		double[] out = route(musk);
		assertEquals(100.0, out[0], 1e-9);
		// With the Muskingum coefficients for K 10, X 0.2 and a one-hour step (-3/17, 5/17,
		// 15/17): O1 = (-3·200 + 5·100 + 15·100)/17 = 82.3529. O2 = (-3·200 + 5·200)/17 +
		// 15/17·82.3529 = 96.1938.
		assertEquals(82.3529, out[1], 1e-4);
		assertEquals(96.1938, out[2], 1e-4);
		assertTrue(out[out.length - 1] > 190.0 && out[out.length - 1] < 200.0);
	}

	/** Routed by step from its route data, a steady inflow leaves the Muskingum reach unchanged */
	@Test
	void muskingumRouteDataStartSteady() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		// The test network's reach already carries a Muskingum routing.
		MuskingumRouting musk = (MuskingumRouting) net.reach.getFunction();
		net.sizeArrays();
		assertTrue(musk.initialize());
		double[] in = new double[6];
		java.util.Arrays.fill(in, 200.0);
		Object[] data = new Object[in.length];
		for (int i = 0; i < in.length; i++) {
			// Each step gets its own route data object.
			data[i] = musk.newRouteData();
		}
		double[] out = new double[in.length];
		RunTimeStep step = new RunTimeStep(net.window);
		step.nstep = in.length;
		// Arguments in order: inflow, a second all-zero series, per-step route data, and the array
		// that receives the outflow.
		assertEquals(0, musk.computeRouting(step, in, new double[in.length], data, out));
		assertArrayEquals(in, out, 1e-9);
	}

	@Test
	void nullAndLagRoutingsShiftTheInflow() {
		assertEquals(200.0, route(new NullRouting())[1], 1e-9);
		LagAndKRouting lag = new LagAndKRouting();
		lag.setLag(2.0);
		double[] out = route(lag);
		// Lag 2: steps 0 to 2 hold 100, and step 3 gets the 200 that entered at step 1.
		assertArrayEquals(new double[] {100, 100, 100, 200}, java.util.Arrays.copyOf(out, 4), 1e-9);
		CoefRouting coef = new CoefRouting();
		coef.setCoefArray(new double[] {0.25, 0.75});
		// Step 1 is 0.25·200 + 0.75·100 = 125.
		assertEquals(125.0, route(coef)[1], 1e-9);
	}

	@Test
	void storageRoutingsKeepASteadyFlowAndDelayARise() {
		PulsChannelRouting puls = new PulsChannelRouting();
		// Linear storage-outflow: 1000 of storage gives 100 cfs.
		puls.setStorageOutflowValues(new double[] {0, 1000}, new double[] {0, 100});
		double[] out = route(puls);
		assertEquals(100.0, out[0], 1e-6);
		assertTrue(out[1] > 100.0 && out[1] < 200.0);
		assertEquals(200.0, out[out.length - 1], 1.0);
		// routed as a given series (the rule's pulse, the matrix engine), the same
		double[] in = puls.getElement().getNode(0).getTSArray(0);
		RunTimeStep step = new RunTimeStep(new SimpleTestNetwork().window);
		step.nstep = in.length;
		double[] given = new double[in.length];
		// Passing null route data still gives the run's outflow.
		assertEquals(0, puls.computeRouting(step, in, new double[in.length], new Object[in.length], given));
		assertArrayEquals(out, given, 1e-9);
		MuskingumCungeRouting mc = new MuskingumCungePrismRouting();
		mc.setChannel(20000.0, 0.001, 0.035);
		double[] mcOut = route(mc);
		assertTrue(mcOut[1] < 200.0);
		assertEquals(200.0, mcOut[mcOut.length - 1], 1.0);
	}

	@Test
	void routingNamesTellTheMethod() {
		assertEquals("Muskingum", new MuskingumRouting().toString());
		assertEquals("Muskingum Cunge 8Point", new MuskingumCunge8ptRouting().toString());
		assertEquals("Muskingum Cunge Prismatic Channel", new MuskingumCungePrismRouting().toString());
		assertEquals("Lag & K", new LagAndKRouting().toString());
		assertEquals("Working RD", new WorkingRDRouting().toString());
	}

	/** a reach's losses: a constant plus a fraction of the routed flow, or a function of it when given */
	@Test
	void lossesComeFromTheFunctionWhenItHasValues() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		net.reach.setLosses(10, 0.1, null);
		// Without a function the loss is 10 + 0.1·200 = 30.
		assertEquals(30.0, net.reach.calcSeepageFlow(200.0), 1e-9);
		hec.model.PairedValues byFlow = new hec.model.PairedValues();
		byFlow.setValues(new double[] {0, 200}, new double[] {0, 20});
		net.reach.setLosses(10, 0.1, byFlow);
		// With a function the loss is read from it by flow (100 → 10), and the constant and
		// fraction are not added.
		assertEquals(10.0, net.reach.calcSeepageFlow(100.0), 1e-9);
		byFlow.setValues(new double[] {0, 200}, new double[] {0, 400});
		// The reach sees the changed values, which give 100 at 50 cfs; the loss is held to the
		// flow itself, 50.
		assertEquals(50.0, net.reach.calcSeepageFlow(50.0), 1e-9);
	}

	/** a reach imported from another network takes copies of its routings by time step */
	@Test
	void importedReachTakesTheRoutingsByStep() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		java.util.Map<TimeStepUtil, Routing> routings = new java.util.TreeMap<>();
		routings.put(TimeStepUtil.TIME_STEP_ALL, new NullRouting());
		routings.put(TimeStepUtil.TIME_STEP_1HOUR, new LagAndKRouting());
		net.reach.setTimeStepRoutings(routings);
		ReachElement into = new ReachElement(new RssSystem(), 1);
		StateRecord rec = new StateRecord();
		rec.source = net.reach;
		assertTrue(into.importFrom(rec));
		Function lag = into.getRouting(TimeStepUtil.TIME_STEP_1HOUR);
		// The imported routing is a copy, not the source's instance.
		assertTrue(lag instanceof LagAndKRouting && lag != routings.get(TimeStepUtil.TIME_STEP_1HOUR));
		// A step with no entry of its own takes the TIME_STEP_ALL routing.
		assertTrue(into.getRouting(TimeStepUtil.TIME_STEP_1DAY) instanceof NullRouting);
		// Each copy is bound to the importing reach.
		assertEquals(into, lag.getElement());
	}

	/** a run of a step with its own routing leaves the reach's routing to the runs of other steps */
	@Test
	void aRunOfAnotherStepRoutesWithTheReachsOwnRouting() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		Function own = net.reach.getFunction();
		java.util.Map<TimeStepUtil, Routing> routings = new java.util.TreeMap<>();
		routings.put(TimeStepUtil.TIME_STEP_1HOUR, new LagAndKRouting());
		net.reach.setTimeStepRoutings(routings);
		// The argument is in minutes: 60 selects the one-hour routing.
		net.reach.useRoutingOf(60);
		assertSame(routings.get(TimeStepUtil.TIME_STEP_1HOUR), net.reach.getFunction());
		// One day has no entry, so the reach returns to its own function.
		net.reach.useRoutingOf(24 * 60);
		assertSame(own, net.reach.getFunction());
	}

	@Test
	void routingWithoutConnectedNodesFailsToInitialize() {
		ReachElement reach = new ReachElement(new RssSystem(), 1);
		MuskingumRouting routing = new MuskingumRouting(reach);
		reach.setFunction(routing);
		// The reach has no nodes connected.
		assertFalse(routing.initialize());
	}
}
