package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.util.HecTime;
import hec.model.RunTimeStep;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** What the reservoir editor's cards set, as the compute uses it. */
class PhysicalDataComputeTest {

	/** the test network with 300 cfs flowing in; prepare runs before the arrays are made */
	private static SimpleTestNetwork network(java.util.function.Consumer<SimpleTestNetwork> prepare) {
		SimpleTestNetwork net = new SimpleTestNetwork();
		RssNode in = net.system.newNode();
		net.res.addNode(in, 1);
		in.addTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL);
		prepare.accept(net);
		net.sizeArrays();
		Arrays.fill(in.getTSArray(RssModelVariableConstants.FLOW_LOCAL), 300.0);
		return net;
	}

	/** step 1 computed with the release asked of the outlet (after the lookback step) */
	private static double release(SimpleTestNetwork net, double asked) {
		assertTrue(net.res.getStorageFunction().initialize());
		assertEquals(0, net.res.getFunction().computeHindcastStep(net.step(0)));
		((AdjustableFlow) net.outlet.getFunction()).commitOperation(asked, net.step(1), 1);
		assertEquals(0, net.res.getFunction().computeForecastStep(net.step(1)));
		return net.res.getDownstreamNode().getTSArray(0)[1];
	}

	private static AdjustableFlow flow(SimpleTestNetwork net) {
		return (AdjustableFlow) net.outlet.getFunction();
	}

	/** the capacity table is per gate; the schedule's gates open and the operating limits bound the release */
	@Test
	void outletReleaseIsHeldByGatesOpenAndOperatingLimits() {
		// 250 cfs a gate at the pool's 50 ft
		assertEquals(250.0, release(network(n -> { }), 400), 1e-9);
		assertEquals(400.0, release(network(n -> flow(n).setNumberOfGates(2)), 400), 1e-9);
		assertEquals(250.0, release(network(n -> {
			flow(n).setNumberOfGates(2);
			flow(n).setCapacitySchedule(new String[] {"01Jan2000"}, new int[] {1}, false);
		}), 400), 1e-9);
		assertEquals(400.0, release(network(n -> {
			flow(n).setNumberOfGates(2);
			flow(n).setCapacitySchedule(new String[] {"02Jan2000"}, new int[] {1}, false);
		}), 400), 1e-9);
		assertEquals(120.0, release(network(n -> flow(n).setFlowLimits(Double.NaN, 120)), 200), 1e-9);
		assertEquals(200.0, release(network(n -> flow(n).setFlowLimits(200, Double.NaN)), 100), 1e-9);
	}

	/** a yearly schedule goes by month and day; before its first entry the year's last one holds */
	@Test
	void yearlyScheduleWrapsAroundTheYear() {
		AdjustableFlow flow = new AdjustableFlow();
		flow.setNumberOfGates(3);
		flow.setCapacitySchedule(new String[] {"01Apr2000", "01Oct2000"}, new int[] {2, 1}, true);
		assertEquals(1, flow.getGatesOpen(new HecTime("15Jan1990 1200")));
		assertEquals(2, flow.getGatesOpen(new HecTime("01Apr2010 0100")));
		assertEquals(1, flow.getGatesOpen(new HecTime("02Nov2010 0100")));
		flow.setCapacitySchedule(new String[] {"01Apr2000"}, new int[] {5}, false);
		assertEquals(3, flow.getGatesOpen(new HecTime("15Jan1990 1200")));
		assertEquals(3, flow.getGatesOpen(new HecTime("15Jan2001 1200")));
	}

	/** constant seepage and evaporation from its input series are taken from the inflow */
	@Test
	void constantSeepageAndEvaporationSeriesReduceTheNetInflow() {
		SimpleTestNetwork net = network(n -> {
			Storage s = n.res.getStorageFunction();
			s.setComputesSeepage(true);
			s.setConstantSeepage(true, 50);
			s.setComputesEvaporation(true);
			s.setEvaporationTimeSeries(true);
		});
		Storage storage = net.res.getStorageFunction();
		Arrays.fill(storage.getTSArray(RssModelVariableConstants.FLOW_EVAP_INPUT), 20.0);
		release(net, 0);
		assertEquals(230.0, storage.getTSArray(RssModelVariableConstants.FLOW_IN_NET)[1], 1e-9);
		assertEquals(20.0, storage.getTSArray(RssModelVariableConstants.FLOW_EVAP)[1], 1e-9);
	}

	/** a pump's capacity: constant or by elevation, at most its pumps' largest flows together */
	@Test
	void pumpCapacityFollowsItsPumps() {
		PumpFlow pump = new PumpFlow();
		pump.setPumpCapacityValues(new double[] {0, 100}, new double[] {0, 400});
		assertEquals(200.0, pump.computeMaximumCapacity(null, 50), 1e-9);
		pump.setPumps(2, new double[] {Double.NaN, 30}, new double[] {100, 50});
		assertEquals(150.0, pump.computeMaximumCapacity(null, 50), 1e-9);
		assertEquals(30.0, pump.getMinimumPumping(), 1e-9);
		pump.setConstantCapacity(120);
		assertEquals(120.0, pump.computeMaximumCapacity(null, Double.NaN), 1e-9);
	}

	/** the power of a plant with a hill curve uses the curve's efficiency, held beyond its ends */
	@Test
	void hillCurveGivesThePlantsEfficiency() {
		PowerPlant plant = new PowerPlant();
		assertEquals(0.85, plant.getEfficiency(100, 50), 1e-12);
		plant.setHillCurve(new double[] {10, 20}, new double[] {100, 200}, new double[][] {{0.8, 0.9}, {0.85, 0.95}});
		assertEquals(0.875, plant.getEfficiency(150, 15), 1e-12);
		assertEquals(0.95, plant.getEfficiency(500, 90), 1e-12);
		double mw = plant.calculatePower(100, 30, 10);
		assertEquals(100 * 20 * 0.85 * 62.4 / 737562.15, mw, 1e-12);
	}

	/** the dam's pulse flow, where given, is the flow the downstream routing's coefficients are taken at */
	@Test
	void pulseFlowOfTheDamSetsTheRoutingCoefficients() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		// a routing that lags low flows (below 300 cfs) one step and passes high flows at once
		net.reach.setFunction(new Routing(net.reach) {
			@Override
			public int computeRouting(RunTimeStep step, double[] in, double[] err, Object[] y, double[] out) {
				for (int i = 0; i < step.nstep && i < in.length; i++) {
					out[i] = in[i] >= 300 || i == 0 ? in[i] : in[i - 1];
				}
				return 0;
			}
		});
		RssRun run = new RssRun();
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000", 1, 2);
		net.system.setRssRun(run);
		RssNode point = net.reach.getDownstreamNode();
		ResPulseInfo byDefault = (ResPulseInfo) new DownstreamOp(net.system, point)
			.getResPulseTable(net.res.getIndex()).get(1);
		assertEquals(1, byDefault.getStartLag());
		ReservoirDamElement dam = (ReservoirDamElement) net.res.getChildElementAt(1);
		dam.setUseDefaultPulseFlow(false);
		dam.setPulseFlow(800);
		ResPulseInfo given = (ResPulseInfo) new DownstreamOp(net.system, point).getResPulseTable(net.res.getIndex())
			.get(1);
		assertEquals(0, given.getStartLag());
	}

	/** an outlet group's junction sums its outlets into the group's outgoing node, which the dam passes on */
	@Test
	void outletGroupSumsItsOutletsIntoTheDam() {
		Element[] second = new Element[1];
		SimpleTestNetwork net = network(n -> {
			Element dam = n.res.getChildElementAt(1);
			OutletGroupElement group = new OutletGroupElement(n.system, n.system.nextElementIndex());
			group.setName("Group");
			group.setParentElement(dam);
			group.buildDefaultElements();
			dam.addChildElement(group);
			second[0] = n.system.newElement(false);
			AdjustableFlow f = new AdjustableFlow(second[0]);
			f.setCapacityValues(new double[] {0, 100}, new double[] {0, 500});
			second[0].setFunction(f);
			group.addChildElement(second[0]);
			group.setHasTailElev(true);
			assertTrue(group.hasTailElev());
		});
		assertTrue(net.res.getStorageFunction().initialize());
		((AdjustableFlow) second[0].getFunction()).commitOperation(50, net.step(1), 1);
		assertEquals(150.0, release(net, 100), 1e-9);
		assertEquals(50.0, second[0].getParent().getDownstreamNode().getTSArray(0)[1], 1e-9);
	}

	/** a dam copied into another network (as an import copies it) keeps its own tailwaters */
	@Test
	void copiedOutletComputesItsOwnTailwater() {
		SimpleTestNetwork a = network(n -> {
			flow(n).setInitialRelease(100);
			flow(n).setHasTailElev(true);
			flow(n).getTailwaterElevation().setType(TailwaterElevation.RATING);
			flow(n).getTailwaterElevation().setRating(new double[] {0, 1000}, new double[] {10, 50});
			((ReservoirDamElement) n.outlet.getParent()).setHasTailElev(true);
		});
		SimpleTestNetwork b = network(n -> ReservoirElement.importParts(n.outlet.getParent(), a.outlet.getParent(), null));
		assertNotSame(((ReservoirDamElement) a.outlet.getParent()).getTailwaterElevation(),
			((ReservoirDamElement) b.outlet.getParent()).getTailwaterElevation());
		assertTrue(a.res.getStorageFunction().initialize());
		assertTrue(b.res.getStorageFunction().initialize());
		assertEquals(0, a.res.getFunction().computeHindcastStep(a.step(0)));
		assertEquals(0, a.res.getFunction().computeForecastStep(a.step(1)));
		// from the 100 cfs of the lookback step below this outlet
		assertEquals(14.0, flow(a).getTailwaterElevation().getElevation(a.step(1)), 1e-9);
	}
}
