package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.model.TSDataSet;
import hec.rss.model.rs4engine.ComputeEngine;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MatrixComputeTest {

	@TempDir
	Path dir;

	/** the log the engine writes in the working directory */
	@AfterEach
	void removeLog() {
		new File("resimComputeEngineLog.txt").delete();
	}

	/**
	 * The test network fed by a junction with a local inflow of 100 cfs, its reach routing half the
	 * flow of the step and half of the step before, the junction below adding 25 cfs, and a run of
	 * the compute type, its pool starting at the elevation.
	 */
	private SimpleTestNetwork network(int computeType, double elevation, RssRun[] run) {
		SimpleTestNetwork net = new SimpleTestNetwork();
		JunctionElement top = new JunctionElement(net.system, net.system.nextElementIndex());
		top.setName("J0");
		net.system.addElement(top);
		top.setFunction(FunctionFactory.newFunction(top, "Junction"));
		RssNode in = net.system.newNode();
		top.addNode(in, 0);
		net.res.addNode(in, 1);
		top.addLocalFlow("In");
		CoefRouting halves = new CoefRouting(net.reach);
		halves.setCoefArray(new double[] {0.5, 0.5});
		net.reach.setFunction(halves);
		net.res.getStorageFunction().setInitialElevation(elevation);
		run[0] = net.run("matrix", "01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000");
		run[0].setComputeType(computeType);
		net.system.updateTSProxyList();
		TSDataSet input = new TSDataSet();
		String records = dir.resolve("input.dss").toString();
		input.getTSRecords().add(SimulationFixture.input(records, top.getLocalFlowNode("In").getTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL), 100));
		input.getTSRecords().add(SimulationFixture.input(records, net.junction.getLocalFlowNode("Local").getTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL), 25));
		run[0].getAlternative().setTSDataSets(input, null);
		return net;
	}

	/** the network, its pool starting at the elevation, prepared by its run and computed regulated by the engine */
	private SimpleTestNetwork regulated(double elevation) {
		RssRun[] run = new RssRun[1];
		SimpleTestNetwork net = network(1, elevation, run);
		assertEquals(0, run[0].call());
		ComputeEngine engine = new ComputeEngine();
		engine.initialize(net.system, run[0].getRunTimeWindow(), run[0], 0, true);
		engine.compute();
		return net;
	}

	/**
	 * A run of the unregulated compute type is routed by the matrix engine: the reservoir
	 * passes its inflow on, the junction below adds its local inflow; the pool, routed as a
	 * junction, holds its elevation.
	 */
	@Test
	void unregulatedRunPassesTheInflowThrough() {
		RssRun[] run = new RssRun[1];
		SimpleTestNetwork net = network(1, 50, run);

		assertEquals(0, run[0].call());
		double[] release = net.res.getDownstreamNode().getTSArray(0);
		double[] below = net.junction.getDownstreamNode().getTSArray(0);
		double[] elev = net.res.getStorageFunction().getTSArray(RssModelVariableConstants.ELEV);
		for (int i = 0; i < release.length; i++) {
			assertEquals(100, release[i], 1e-9);
			assertEquals(125, below[i], 1e-9);
			assertEquals(50, elev[i], 1e-9);
		}
	}

	/**
	 * A run of the ensemble type on the network, which has no pulse routing, fails with the
	 * engine's message.
	 */
	@Test
	void ensembleRunWithoutPulsesFailsWithTheEnginesMessage() {
		RssRun[] run = new RssRun[1];
		network(3, 50, run);

		assertEquals(1, run[0].call());
		assertEquals(ComputeStatus.FAILED, run[0].getLastComputeStatus());
		assertTrue(run[0].getRunMessages().stream()
				.anyMatch(m -> m.getType() == RssRun.MsgType.ERROR && m.getText().equals("Routing Matrix is not square!")));
	}

	/**
	 * An ensemble run routes the reservoir's 500 cfs pulse (in the lookback step, the reach
	 * steady before it) through a Muskingum reach of K 2 h, X 0.2: estimating its coefficients leaves
	 * the reach's state as found, so they stay 0.1 and 0.9 and 450 cfs comes out the step after,
	 * nothing later (not 524.2, 149.8 …, more than went in).
	 */
	@Test
	void ensembleRunRoutesAPulseThroughAMuskingumReach() {
		RssRun[] run = new RssRun[1];
		SimpleTestNetwork net = network(3, 50, run);
		MuskingumRouting musk = new MuskingumRouting(net.reach);
		musk.setmuskingumK(new double[] {2});
		net.reach.setFunction(musk);
		Element pulse = net.system.newElement(false);
		PulseRoutingFunction flow = new PulseRoutingFunction(pulse);
		flow.setPulseFlow(500);
		pulse.setFunction(flow);
		pulse.addNode(net.res.getDownstreamNode(), 0);
		net.res.addChildElement(pulse);

		assertEquals(0, run[0].call());
		double[] routed = net.reach.getDownstreamNode().getTSArray(0);
		assertEquals(450, routed[1], 1e-6);
		for (int i = 2; i < routed.length; i++) {
			assertEquals(0, routed[i], 1e-6);
		}
	}

	/**
	 * The regulated compute of the engine, its pool below the guide curve (the top of the
	 * conservation zone, 800 acre-ft): the release holds the rule's minimum of 30 cfs, the storage
	 * changes by the mean net inflow of the step (100 cfs in, the lookback releasing nothing), the
	 * reach and the junction below follow.
	 */
	@Test
	void regulatedComputeHoldsTheRuleAndBalancesTheMass() {
		SimpleTestNetwork net = regulated(50);
		double[] stor = net.res.getStorageFunction().getTSArray(RssModelVariableConstants.STOR);
		double[] release = net.res.getDownstreamNode().getTSArray(0);
		double[] routed = net.reach.getDownstreamNode().getTSArray(0);
		double[] below = net.junction.getDownstreamNode().getTSArray(0);
		assertEquals(500, stor[1], 1e-9);
		for (int i = 2; i < stor.length; i++) {
			assertEquals(30, release[i], 1e-9);
			double meanNet = 100 - (release[i - 1] + release[i]) / 2;
			assertEquals(stor[i - 1] + meanNet * 3600 / Storage.DSDT_TO_Q, stor[i], 1e-9);
			assertEquals((release[i - 1] + release[i]) / 2, routed[i], 1e-9);
			assertEquals(routed[i] + 25, below[i], 1e-9);
		}
	}

	/**
	 * Above the guide curve (810 acre-ft) the release takes the pool down to it in the first step:
	 * with nothing released in the lookback, 442 cfs makes the mean net inflow of the hour -121 cfs,
	 * 10 acre-ft; the pool comes back to it after the minimum release holds the next steps.
	 */
	@Test
	void regulatedComputeReleasesDownToTheGuideCurve() {
		SimpleTestNetwork net = regulated(81);
		double[] stor = net.res.getStorageFunction().getTSArray(RssModelVariableConstants.STOR);
		double[] release = net.res.getDownstreamNode().getTSArray(0);
		assertEquals(810, stor[1], 1e-9);
		assertEquals(442, release[2], 1e-6);
		assertEquals(800, stor[2], 1e-6);
		assertEquals(30, release[3], 1e-9);
		assertEquals(800, stor[stor.length - 1], 1e-6);
	}
}
