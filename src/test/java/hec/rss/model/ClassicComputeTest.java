package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.model.TSDataSet;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassicComputeTest {

	@TempDir
	Path dir;

	/**
	 * The test network computed through its run: in the lookback the pool holds the
	 * alternative's lookback elevation, the outlet its initial release of 100 cfs and the reach
	 * routes it; then the conservation zone's minimum (the rule's input series of 150 cfs, read
	 * from the input data set) sets the release, the storage loses exactly the release, the reach
	 * (Muskingum K 10 h, X 0.2) routes each step once however many passes compute it, and the
	 * junction adds the local inflow (also read from the input data set) to the routed flow.
	 */
	@Test
	void runHoldsTheMinimumReleaseAndBalancesTheMass() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		InputTSBasedOpRule min = SimulationFixture.operate(net);

		RssAlt alt = new RssAlt();
		alt.setSystem(net.system);
		HindcastData start = new HindcastData(net.system.getKeyStringForObject(net.res.getStorageFunction()), 10, 1);
		start.setValue(60);
		alt.getHindcastData().add(start);
		String file = dir.resolve("input.dss").toString();
		TSDataSet input = new TSDataSet();
		net.system.updateTSProxyList();
		input.getTSRecords().add(SimulationFixture.input(file, net.junction.getLocalFlowNode("Local").getTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL), 25));
		input.getTSRecords().add(SimulationFixture.input(file, min.getTSRecordProxy(85), 150));
		alt.setTSDataSets(input, null);
		RssRun run = new RssRun();
		run.setName("Classic");
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000", 1, 2);
		run.setAlternative(alt);

		assertEquals(0, run.call());

		Storage storage = net.res.getStorageFunction();
		double[] stor = storage.getTSArray(RssModelVariableConstants.STOR);
		double[] release = net.res.getDownstreamNode().getTSArray(0);
		double[] routed = net.reach.getDownstreamNode().getTSArray(0);
		double[] junction = net.junction.getDownstreamNode().getTSArray(0);
		int first = run.getRunTimeWindow().getNumLookbackSteps() + 1;
		assertEquals(600, stor[first - 1], 1e-9);
		for (int i = 0; i < stor.length; i++) {
			if (i < first) {
				assertEquals(100, release[i], 1e-9);
				assertEquals(100, routed[i], 1e-9);
			} else {
				assertEquals(150, release[i], 1e-9);
				assertEquals(stor[i - 1] - 150 * 3600 / 43560.0, stor[i], 1e-9);
				assertEquals((-1.5 * release[i] + 2.5 * release[i - 1] + 7.5 * routed[i - 1]) / 8.5, routed[i], 1e-9);
			}
			assertEquals(routed[i] + 25, junction[i], 1e-9);
		}
		assertTrue(routed[stor.length - 1] > 140 && routed[stor.length - 1] < 150);
		assertEquals(ComputeStatus.SUCCESSFUL, run.getLastComputeStatus());
	}

	/**
	 * A reach routes a run with the routing of the run's time step (here halving the release) and
	 * runs of other steps with the routing of every step.
	 */
	@Test
	void reachRoutesARunWithTheRoutingOfItsStep() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		OpSet set = new OpSet("Normal");
		net.res.getReservoirOp().addOperationSet(set);
		OpsTestNetwork.addZone(set, "Top of Dam", 100);
		OpsTestNetwork.addZone(set, "Inactive", 10);
		((AdjustableFlow) net.outlet.getFunction()).setInitialRelease(100);
		CoefRouting half = new CoefRouting();
		half.setCoefArray(new double[] {0.5});
		java.util.Map<TimeStepUtil, Routing> routings = new java.util.TreeMap<>();
		routings.put(TimeStepUtil.TIME_STEP_ALL, new NullRouting());
		routings.put(TimeStepUtil.TIME_STEP_1HOUR, half);
		net.reach.setTimeStepRoutings(routings);
		RssAlt alt = new RssAlt();
		alt.setSystem(net.system);
		for (int hours : new int[] {1, 2}) {
			RssRun run = new RssRun();
			run.setName("Step");
			run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000", hours, 2);
			run.setAlternative(alt);
			assertEquals(0, run.call());
			double[] release = net.res.getDownstreamNode().getTSArray(0);
			double[] routed = net.reach.getDownstreamNode().getTSArray(0);
			assertEquals(100, release[0], 1e-9);
			for (int i = 0; i < routed.length; i++) {
				assertEquals(hours == 1 ? release[i] / 2 : release[i], routed[i], 1e-9);
			}
		}
	}

	/**
	 * An outlet asked for more than it passes (a maximum of 9000 cfs, the pool far above the
	 * guide curve, no inflow) releases its capacity of 50 cfs per ft of pool averaged over the pool
	 * path of that release, not of the release asked: 3750 cfs at 75 ft, falling exponentially.
	 */
	@Test
	void outletAskedAboveItsCapacityReleasesItOverItsOwnPoolPath() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		net.res.getStorageFunction().setElevationStorageValues(new double[] {0, 100}, new double[] {0, 50000});
		net.res.getStorageFunction().setInitialElevation(75);
		((AdjustableFlow) net.outlet.getFunction()).setCapacityValues(new double[] {0, 100}, new double[] {0, 5000});
		OpSet set = new OpSet("Normal");
		net.res.getReservoirOp().addOperationSet(set);
		ConstantRelease max = (ConstantRelease) net.res.getReservoirOp().getController().newRule(OpController.RULE_CONSTANT, "Max", -1);
		max.setLimitType(ReleaseFuncOpRule.LIMIT_MAX);
		max.setValue(9000);
		OpsTestNetwork.addZone(set, "Top of Dam", 100).addRule(max);
		OpsTestNetwork.addZone(set, "Conservation", 50);
		OpsTestNetwork.addZone(set, "Inactive", 10);
		RssRun run = net.run("Cap", "01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000");
		assertEquals(0, run.call());
		double a = 3600 / 435600.0;
		int first = run.getRunTimeWindow().getNumLookbackSteps() + 1;
		assertEquals(3750 * (1 - Math.exp(-a)) / a, net.res.getDownstreamNode().getTSArray(0)[first], 0.1);
	}

	/** A Puls reach routes the run's release once a step, over the two compute passes too */
	@Test
	void pulsReachRoutesTheReleaseOnceAStep() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		PulsChannelRouting puls = new PulsChannelRouting(net.reach);
		puls.setStorageOutflowValues(new double[] {0, 1000}, new double[] {0, 100});
		net.reach.setFunction(puls);
		RssRun run = net.run("Puls", "01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000");
		assertEquals(0, run.call());
		double[] in = net.reach.getUpstreamNode().getTSArray(0);
		double[] out = new double[in.length];
		hec.model.RunTimeStep step = new hec.model.RunTimeStep(net.window);
		step.nstep = in.length;
		puls.computeRouting(step, in, new double[in.length], new Object[in.length], out);
		org.junit.jupiter.api.Assertions.assertArrayEquals(out, net.reach.getDownstreamNode().getTSArray(0), 1e-9);
	}
}
