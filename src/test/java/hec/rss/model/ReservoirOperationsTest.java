package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.clientapp.model.TSDataSet;
import hec.model.ConditionalBlock;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.SeasonalRecord;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReservoirOperationsTest {

	private final OpsTestNetwork net = new OpsTestNetwork();

	private ReservoirElement reservoir(double elevation) {
		return net.reservoir("Res", 10, elevation, "Top of Dam", 100, "Conservation", 80, "Inactive", 20);
	}

	private static ConstantRelease constant(OpController c, String name, int limitType, double value) {
		ConstantRelease rule = new ConstantRelease(c);
		rule.setName(name);
		rule.setLimitType(limitType);
		rule.setValue(value);
		c.addRule(rule);
		return rule;
	}

	/**
	 * At a pool of 50 ft the conservation zone operates; its input-series maximum (release
	 * half the inflow) and its constant minimum bound the reservoir's release for the step.
	 */
	@Test
	void activeZoneRulesBoundTheRelease() {
		ReservoirElement res = reservoir(50);
		ReservoirOp op = res.getReservoirOp();
		OpController root = op.getController();
		InputTSBasedOpRule max = new InputTSBasedOpRule("Max from inflow");
		root.addRule(max);
		max.setLimitType(InputTSBasedOpRule.LIMIT_MAX);
		PairedValues release = new PairedValues();
		release.setValues(new double[] {0, 100}, new double[] {0, 50});
		max.setParameterValueRelease(release);
		max.updateTSProxyList();
		max.getTSContainer(85).array = new double[25];
		Arrays.fill(max.getTSContainer(85).array, 60);
		max.getTSContainer(81).array = new double[25];
		ConstantRelease min = constant(root, "Min flow", ReleaseFuncOpRule.LIMIT_MIN, 5);
		constant(root, "Drain", ReleaseFuncOpRule.LIMIT_SPEC, 0);
		OpsTestNetwork.zone(res, "Conservation").addRule(max);
		OpsTestNetwork.zone(res, "Conservation").addRule(min);
		OpsTestNetwork.zone(res, "Inactive").addRule(root.getRule("Drain"));
		assertEquals(true, max.initializeCompute());

		RunTimeStep step = net.step(3);
		assertEquals(Arrays.asList(max, min), op.getActiveRules(step, null));
		op.testOperationStep(step, 0, ReservoirOp.TEST_HIGHER_RULES, null);

		assertEquals(5, root.getCurMinOpValue(step).value, 1e-9);
		assertEquals(30, root.getCurMaxOpValue(step).value, 1e-9);
		assertEquals(30, max.getOpValue(step).value, 1e-9);
		assertEquals(OpValue.TYPE_MAX, max.getOpValue(step).type);
	}

	@Test
	void activeZoneIsTheLowestZoneReachingThePool() {
		ReservoirElement res = reservoir(50);
		OpSet set = OpsTestNetwork.opSet(res);
		RunTimeStep step = net.step(1);
		assertSame(OpsTestNetwork.zone(res, "Conservation"), set.getActiveZone(50, step));
		assertSame(OpsTestNetwork.zone(res, "Conservation"), set.getActiveZone(80, step));
		assertSame(OpsTestNetwork.zone(res, "Inactive"), set.getActiveZone(10, step));
		assertSame(OpsTestNetwork.zone(res, "Top of Dam"), set.getActiveZone(120, step));
		assertSame(OpsTestNetwork.zone(res, "Conservation"), set.getGuideCurveZone());
		assertEquals(800, res.getReservoirOp().getGuideCurveStorage(step), 1e-9);
		assertEquals(200, res.getReservoirOp().getInactiveStorage(step), 1e-9);
	}

	/** A later rule is held within what earlier (higher priority) rules left. */
	@Test
	void laterRulesStayWithinEarlierBounds() {
		double[] b = {0, Double.MAX_VALUE, -1, -1};
		OpValue op = new OpValue();
		op.type = OpValue.TYPE_MIN;
		op.value = 10;
		ReservoirOp.applyLimit(b, op, 1);
		op.type = OpValue.TYPE_MAX;
		op.value = 5;
		ReservoirOp.applyLimit(b, op, 2);
		assertEquals(10, b[0], 0);
		assertEquals(10, b[1], 0);
		op.type = OpValue.TYPE_SPEC;
		op.value = 50;
		b[1] = 40;
		ReservoirOp.applyLimit(b, op, 3);
		assertEquals(40, b[0], 0);
		assertEquals(40, b[1], 0);
	}

	/** An IF block contributes the rules of its first branch that holds, else of its ELSE branch. */
	@Test
	void ifBlockTakesTheFirstBranchThatHolds() {
		ReservoirElement res = reservoir(50);
		OpController root = res.getReservoirOp().getController();
		ConstantRelease high = constant(root, "High", ReleaseFuncOpRule.LIMIT_MAX, 100);
		ConstantRelease low = constant(root, "Low", ReleaseFuncOpRule.LIMIT_MAX, 10);
		RssConditional ifBranch = new RssConditional(RssConditional.IF);
		IndependentVariable dateVar = new IndependentVariable(IndependentVariable.TIME_SERIES_TYPE);
		ifBranch.addCondition(dateVar, RssConditional.GREATER, 0);
		ifBranch.addRule(high);
		RssConditional elseBranch = new RssConditional(RssConditional.ELSE);
		elseBranch.addRule(low);
		ConditionalBlock block = new ConditionalBlock();
		block.addConditional(ifBranch);
		block.addConditional(elseBranch);
		StorageZone zone = OpsTestNetwork.zone(res, "Conservation");
		ConditionalBlockRef ref = zone.addConditionalBlock(new ConditionalBlockRef(block));

		RunTimeStep step = net.step(2);
		assertEquals(Arrays.asList(low), zone.getActiveRules(step, null));
		ref.setDisabled(true);
		assertEquals(0, zone.getActiveRules(step, null).size());
		assertEquals(Arrays.asList(high, low), zone.getRules(null));
	}

	/** Zone objects move by priority; the first stays first, the last stays last. */
	@Test
	void zonePriorityMoves() {
		ReservoirElement res = reservoir(50);
		OpController root = res.getReservoirOp().getController();
		StorageZone zone = OpsTestNetwork.zone(res, "Conservation");
		OpRuleRef a = zone.addRule(constant(root, "A", 0, 1));
		OpRuleRef b = zone.addRule(constant(root, "B", 0, 1));
		OpRuleRef c = zone.addRule(constant(root, "C", 0, 1));
		zone.increaseZoneObjectPriority(a);
		zone.decreaseZoneObjectPriority(c);
		zone.moveZoneObjectToTopPriority(c);
		zone.decreaseZoneObjectPriority(a);
		assertEquals(Arrays.asList(c, b, a), zone.getZoneObjects());
		assertSame(a, zone.addRule(a.getRule()));
		zone.removeRule(b);
		assertEquals(Arrays.asList(c, a), zone.getZoneObjects());
	}

	/**
	 * A rate-of-increase rule caps the release at the previous release plus the hourly rate; a
	 * period-average rule leaves room for the average over its period.
	 */
	@Test
	void rateOfChangeAndPeriodAverageLimits() {
		ReservoirElement res = reservoir(50);
		OpController root = res.getReservoirOp().getController();
		SpecifiedRelease roc = new SpecifiedRelease(root);
		roc.setName("Ramp");
		root.addRule(roc);
		roc._parameterType = ReleaseFuncOpRule.PARAM_ROC_INCREASE;
		SeasonalRecord rate = new SeasonalRecord();
		rate.setArrays(new int[] {0}, new double[] {20});
		roc.setSeasonalRecord(rate);
		roc.initializeCompute();
		root.releaseValues[4] = 100;

		RunTimeStep step = net.step(5);
		roc.evaluateLimits(step, 0);
		assertEquals(120, roc.getOpValue(step).value, 1e-9);
		assertEquals(OpValue.TYPE_MAX, roc.getOpValue(step).type);

		roc._parameterType = ReleaseFuncOpRule.PARAM_FLOW;
		roc._limitType = ReleaseFuncOpRule.LIMIT_MAX;
		roc._avgPeriod = 3;
		root.releaseValues[4] = 15;
		root.releaseValues[3] = 10;
		roc.evaluateLimits(step, 0);
		assertEquals(3 * 20 - 15 - 10, roc.getOpValue(step).value, 1e-9);
	}

	/**
	 * In a step not yet decided the pool passes the release of the step before; a period average
	 * reaching a release not decided (the lookback) keeps its plain limit.
	 */
	@Test
	void undecidedStepsTakeTheReleaseBefore() {
		OpController root = reservoir(50).getReservoirOp().getController();
		SpecifiedRelease avg = new SpecifiedRelease(root);
		root.addRule(avg);
		avg._limitType = ReleaseFuncOpRule.LIMIT_MIN;
		avg._avgPeriod = 3;
		SeasonalRecord flow = new SeasonalRecord();
		flow.setArrays(new int[] {0}, new double[] {20});
		avg.setSeasonalRecord(flow);
		avg.initializeCompute();
		root.releaseValues[2] = 10;
		double[] capacity = {0};
		double[] release = {0};
		root.getInstFlowCap(net.step(3), 50, capacity, release);
		assertEquals(10, release[0], 1e-9);
		RunTimeStep step = net.step(3);
		avg.evaluateLimits(step, 0);
		assertEquals(20, avg.getOpValue(step).value, 1e-9);
	}

	/** The general-control rule releases what brings the pool back to the guide curve. */
	@Test
	void guideCurveRuleReleasesTheExcess() {
		ReservoirElement res = reservoir(90);
		OpController root = res.getReservoirOp().getController();
		GCOpRule gc = new GCOpRule("GC");
		gc.setController(root);
		gc.initializeCompute();
		RunTimeStep step = net.step(1);
		gc.evaluateLimits(step, 0);
		// 100 acre-ft above the guide curve, no inflow, over one hour
		assertEquals(100 * Storage.DSDT_TO_Q / 3600, gc.getOpValue(step).value, 1e-6);

		RunTimeStep step2 = net.step(2);
		res.getStorageFunction().getTSContainer(11).array[1] = 700;
		gc.evaluateLimits(step2, 0);
		assertEquals(0, gc.getOpValue(step2).value, 0);
		assertNull(gc.getOpValue(net.step(3)));
	}

	/**
	 * The per-reservoir parts of a downstream control rule share one parent built from their
	 * settings, which stands for them in the system rule stack; a part's value for a step is the
	 * release the parent handed it.
	 */
	@Test
	void downstreamPartsShareTheirParent() {
		ReservoirElement upper = net.reservoir("Upper", 10, 50, "Top", 100, "Conservation", 80, "Inactive", 20);
		ReservoirElement lower = net.reservoir("Lower", 10, 50, "Top", 100, "Conservation", 80, "Inactive", 20);
		DownstreamCntrlOpRule[] parts = new DownstreamCntrlOpRule[2];
		ReservoirElement[] reservoirs = {upper, lower};
		for (int i = 0; i < 2; i++) {
			OpController c = reservoirs[i].getReservoirOp().getController();
			parts[i] = (DownstreamCntrlOpRule) c.newRule(OpController.RULE_DOWNSTREAM_CONTROL, "Town max", 7);
			parts[i].setLimitType(ReleaseFuncOpRule.LIMIT_MAX);
			OpsTestNetwork.zone(reservoirs[i], "Conservation").addRule(parts[i]);
		}
		DownstreamOpRule parent = parts[0].getParentRule();
		assertSame(parent, parts[1].getParentRule());
		assertEquals(ReleaseFuncOpRule.LIMIT_MAX, parent.getLimitType());
		assertEquals(7, parent.getDownstreamControlLocationID());

		RunTimeStep step = net.step(4);
		// the system rule stack, which the rule solver evaluates, holds the parent once
		assertEquals(Arrays.asList(parent),
				net.system.buildSysRuleStack(step, Arrays.asList(reservoirs), new double[] {50, 50}, null));
		OpValue given = new OpValue();
		given.value = 12;
		given.type = OpValue.TYPE_MAX;
		parts[1].setOpValue(step, given);
		parts[1].evaluateLimits(step, 0);
		assertEquals(12, parts[1].getOpValue(step).value, 0);
		assertEquals(OpValue.TYPE_MAX, parts[1].getOpValue(step).type);
	}

	/**
	 * A run of the test network with a downstream control minimum of 150 cfs at J1 (local inflow
	 * 100, 110 and 120 cfs in turn) on the reservoir, below its guide curve.
	 */
	private static RssRun downstreamMinimum(SimpleTestNetwork simple, Path dir) {
		ReservoirOp op = simple.res.getReservoirOp();
		op.addOperationSet(new OpSet("Normal"));
		OpsTestNetwork.addZone(op.getActiveOpSet(), "Top of Dam", 100);
		ReleaseFuncOpRule ds = (ReleaseFuncOpRule) op.getController().newRule(OpController.RULE_DOWNSTREAM_CONTROL, "DS Min",
			simple.junction.getDownstreamNode().getIndex());
		ds.setLimitType(ReleaseFuncOpRule.LIMIT_MIN);
		SeasonalRecord target = new SeasonalRecord();
		target.setArrays(new int[] {0}, new double[] {150});
		ds.setSeasonalRecord(target);
		OpsTestNetwork.addZone(op.getActiveOpSet(), "Conservation", 80).addRule(ds);
		OpsTestNetwork.addZone(op.getActiveOpSet(), "Inactive", 10);
		RssRun run = simple.run("ds", "01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000");
		simple.system.updateTSProxyList();
		TSDataSet input = new TSDataSet();
		double[] local = new double[27];
		Arrays.setAll(local, k -> 100 + 10 * (k % 3));
		input.getTSRecords().add(SimulationFixture.input(dir.resolve("input.dss").toString(),
			simple.junction.getLocalFlowNode("Local").getTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL), local));
		run.getAlternative().setTSDataSets(input, null);
		return run;
	}

	/**
	 * Computed: the downstream control minimum, with the reach without routing or lagging one
	 * step (Lag and K) or two (coefficients), releases the target less the local inflow its release
	 * meets at J1, so that J1 carries the target from the first step the release reaches it.
	 */
	@Test
	void downstreamMinimumReleasesTheTargetLessTheLocalInflow(@TempDir Path dir) {
		for (int lag = 0; lag <= 2; lag++) {
			SimpleTestNetwork simple = new SimpleTestNetwork();
			CoefRouting lagging = new CoefRouting(simple.reach);
			lagging.setCoefArray(new double[lag + 1]);
			lagging.getCoefArray()[lag] = 1;
			LagAndKRouting lagAndK = new LagAndKRouting(simple.reach);
			lagAndK.setLag(lag);
			simple.reach.setFunction(lag == 0 ? new NullRouting(simple.reach) : lag == 1 ? lagAndK : lagging);
			RssRun run = downstreamMinimum(simple, dir);

			assertEquals(0, run.call());
			double[] release = simple.res.getDownstreamNode().getTSArray(0);
			double[] atJ1 = simple.junction.getDownstreamNode().getTSArray(0);
			double[] local = simple.junction.getLocalFlowNode("Local").getTSArray(RssModelVariableConstants.FLOW_LOCAL);
			for (int i = run.getRunTimeWindow().getNumLookbackSteps() + 1; i + lag < release.length; i++) {
				assertEquals(150 - local[i + lag], release[i], 1e-6);
				assertEquals(150, atJ1[i + lag], 1e-6);
			}
		}
	}

	/**
	 * Computed through a reach spreading a release over two steps: the flow the rule compares
	 * with its limit holds what is on its way to J1, so J1 settles at the target.
	 */
	@Test
	void downstreamMinimumReleasesThroughASpreadingReach(@TempDir Path dir) {
		SimpleTestNetwork simple = new SimpleTestNetwork();
		RssRun run = downstreamMinimum(simple, dir);
		spreadingReach(simple, run, dir);

		assertEquals(0, run.call());
		assertSettlesAt(150, simple.junction.getDownstreamNode().getTSArray(0));
	}

	/**
	 * The same with a maximum of 150 cfs at J1 over a minimum release of 200: J1 settles at the
	 * maximum, the release at it less the local flow.
	 */
	@Test
	void downstreamMaximumHoldsThroughASpreadingReach(@TempDir Path dir) {
		SimpleTestNetwork simple = new SimpleTestNetwork();
		RssRun run = downstreamMinimum(simple, dir);
		spreadingReach(simple, run, dir);
		StorageZone zone = OpsTestNetwork.zone(simple.res, "Conservation");
		((ReleaseFuncOpRule) zone.getRules(null).get(0)).setLimitType(ReleaseFuncOpRule.LIMIT_MAX);
		ConstantRelease min = (ConstantRelease) simple.res.getReservoirOp().getController().newRule(OpController.RULE_CONSTANT, "Min", -1);
		min.setLimitType(ReleaseFuncOpRule.LIMIT_MIN);
		min.setValue(200);
		zone.addRule(min);

		assertEquals(0, run.call());
		assertSettlesAt(150, simple.junction.getDownstreamNode().getTSArray(0));
	}

	/**
	 * The same minimum on a run without lookback steps, through a Muskingum reach of 3 sub-reaches
	 * (K 2 h, X 0.2): the reach's lag is taken from its response from a steady flow, so J1 settles
	 * at 150.
	 */
	@Test
	void downstreamMinimumSettlesThroughMuskingumSubReachesWithoutLookbackSteps(@TempDir Path dir) {
		SimpleTestNetwork simple = new SimpleTestNetwork();
		RssRun run = downstreamMinimum(simple, dir);
		spreadingReach(simple, run, dir);
		MuskingumRouting muskingum = new MuskingumRouting(simple.reach);
		muskingum.setmuskingumK(new double[] {2});
		muskingum.setnumberReaches(3);
		simple.reach.setFunction(muskingum);
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0100", 1, 2);

		assertEquals(0, run.call());
		double[] flow = simple.junction.getDownstreamNode().getTSArray(0);
		// to the fifth-last step: the steps after it take in the end of the run
		assertSettlesAt(150, Arrays.copyOf(flow, flow.length - 3));
	}

	/** a reach spreading a release over two steps (coefficients 0, 0.5, 0.5) and a steady local flow of 100 cfs */
	private static void spreadingReach(SimpleTestNetwork simple, RssRun run, Path dir) {
		CoefRouting spreading = new CoefRouting(simple.reach);
		spreading.setCoefArray(new double[] {0, 0.5, 0.5});
		simple.reach.setFunction(spreading);
		TSDataSet input = new TSDataSet();
		input.getTSRecords().add(SimulationFixture.input(dir.resolve("steady.dss").toString(),
			simple.junction.getLocalFlowNode("Local").getTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL), 100));
		run.getAlternative().setTSDataSets(input, null);
	}

	/** the flow within 1 cfs of the target from the tenth step to the last but one */
	private static void assertSettlesAt(double target, double[] flow) {
		for (int i = 10; i < flow.length - 1; i++) {
			assertEquals(target, flow[i], 1, "step " + i + ": " + Arrays.toString(flow));
		}
	}

	/**
	 * Computed on a run as Simulation > Create... makes it (lookback at the start, so no
	 * lookback steps): through the reach lagging one step the minimum is met as with a lookback.
	 */
	@Test
	void downstreamMinimumLagsOnARunWithoutLookbackSteps(@TempDir Path dir) {
		SimpleTestNetwork simple = new SimpleTestNetwork();
		CoefRouting lagging = new CoefRouting(simple.reach);
		lagging.setCoefArray(new double[] {0, 1});
		simple.reach.setFunction(lagging);
		RssRun run = downstreamMinimum(simple, dir);
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0100", 1, 2);

		assertEquals(0, run.call());
		double[] local = simple.junction.getLocalFlowNode("Local").getTSArray(RssModelVariableConstants.FLOW_LOCAL);
		for (int i = 1; i + 1 < local.length; i++) {
			assertEquals(150 - local[i + 1], simple.res.getDownstreamNode().getTSArray(0)[i], 1e-6);
			assertEquals(150, simple.junction.getDownstreamNode().getTSArray(0)[i + 1], 1e-6);
		}
	}

	/**
	 * Computed above the Muskingum reach: the rule's set-up routes its pulse through the
	 * reach (set up before it), which then routes the run's own flow from the start: the lookback's
	 * steady release of 100 cfs passes unchanged, not the pulse's base flow of 200 cfs.
	 */
	@Test
	void downstreamRuleRoutesItsPulseThroughTheReachBelow(@TempDir Path dir) {
		SimpleTestNetwork simple = new SimpleTestNetwork();
		((AdjustableFlow) simple.outlet.getFunction()).setInitialRelease(100);
		RssRun run = downstreamMinimum(simple, dir);

		assertEquals(0, run.call());
		assertEquals(100, simple.reach.getDownstreamNode().getTSArray(0)[run.getRunTimeWindow().getNumLookbackSteps()], 1e-9);
	}

	/**
	 * A downstream control minimum of 200 cfs at J1 (local inflow 25, no routing) after the zone's
	 * input-series minimum of 150 cfs raises the release to 175: of stacked minimums the highest
	 * holds.
	 */
	@Test
	void laterMinimumRaisesTheReleaseAboveAnEarlierMinimum(@TempDir Path dir) {
		SimpleTestNetwork simple = new SimpleTestNetwork();
		simple.reach.setFunction(new NullRouting(simple.reach));
		InputTSBasedOpRule min = SimulationFixture.operate(simple);
		ReleaseFuncOpRule ds = (ReleaseFuncOpRule) simple.res.getReservoirOp().getController().newRule(OpController.RULE_DOWNSTREAM_CONTROL, "DS Min",
			simple.junction.getDownstreamNode().getIndex());
		ds.setLimitType(ReleaseFuncOpRule.LIMIT_MIN);
		SeasonalRecord target = new SeasonalRecord();
		target.setArrays(new int[] {0}, new double[] {200});
		ds.setSeasonalRecord(target);
		OpsTestNetwork.zone(simple.res, "Conservation").addRule(ds);
		RssRun run = simple.run("ds", "01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000");
		simple.system.updateTSProxyList();
		TSDataSet input = new TSDataSet();
		String file = dir.resolve("input.dss").toString();
		input.getTSRecords().add(SimulationFixture.input(file, simple.junction.getLocalFlowNode("Local").getTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL), 25));
		input.getTSRecords().add(SimulationFixture.input(file, min.getTSRecordProxy(85), 150));
		run.getAlternative().setTSDataSets(input, null);

		assertEquals(0, run.call());
		for (int i = 2; i <= 8; i++) {
			assertEquals(175, simple.res.getDownstreamNode().getTSArray(0)[i], 1e-6);
			assertEquals(200, simple.junction.getDownstreamNode().getTSArray(0)[i], 1e-6);
		}
	}

	/**
	 * Computed for two reservoirs sharing one downstream minimum of 600 cfs at J1 (local
	 * inflow 100): Res A through a reach without routing, Res B through one lagging a step, each
	 * outlet passing about 360 cfs at the pools' 60 ft, so Res A alone cannot pass the shortfall.
	 * With and without a lookback step, J1 holds the minimum from the second step and Res B
	 * releases at every step but the last.
	 */
	@Test
	void sharedDownstreamMinimumHoldsWhenTheNearerOutletIsTooSmall(@TempDir Path dir) {
		for (String lookback : new String[] {"01Jan2000 0100", "01Jan2000 0000"}) {
			SimpleTestNetwork simple = new SimpleTestNetwork();
			simple.reach.setFunction(new NullRouting(simple.reach));
			ReservoirElement resB = sharingResB(simple, 1);
			RssRun run = downstreamMinimum(simple, dir);
			((ReleaseFuncOpRule) simple.res.getReservoirOp().getController().getRule("DS Min")).getSeasonalRecord()
				.setArrays(new int[] {0}, new double[] {600});
			for (ReservoirElement res : new ReservoirElement[] {simple.res, resB}) {
				res.getStorageFunction().setElevationStorageValues(new double[] {0, 100}, new double[] {0, res == resB ? 2000 : 5000});
				res.getStorageFunction().setInitialElevation(60);
				Element outlet = res.getChildElementAt(1).getChildElementAt(res.getChildElementAt(1).getChildElementCount() - 1);
				((AdjustableFlow) outlet.getFunction()).setCapacityValues(new double[] {0, 100}, new double[] {0, 600});
			}
			run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", lookback, 1, 2);
			simple.system.updateTSProxyList();
			TSDataSet input = new TSDataSet();
			input.getTSRecords().add(SimulationFixture.input(dir.resolve("steady.dss").toString(),
				simple.junction.getLocalFlowNode("Local").getTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL), 100));
			run.getAlternative().setTSDataSets(input, null);

			assertEquals(0, run.call());
			double[] atJ1 = simple.junction.getDownstreamNode().getTSArray(0);
			double[] releaseB = resB.getDownstreamNode().getTSArray(0);
			int first = run.getRunTimeWindow().getNumLookbackSteps() + 1;
			for (int i = first; i < atJ1.length; i++) {
				assertTrue(i == first || atJ1[i] >= 597, "step " + i + ": " + Arrays.toString(atJ1));
				assertTrue(i == atJ1.length - 1 || releaseB[i] > 0, "step " + i + ": " + Arrays.toString(releaseB));
			}
		}
	}

	/**
	 * The network above with ample outlets, Res A at its guide curve (80 ft) with an inflow
	 * of 200 cfs and its part of the shared minimum of 600 cfs at J1 marked Pass Through: Res A
	 * passes its inflow, Res B releases the rest and J1 holds the minimum at every step.
	 */
	@Test
	void passThroughPartAtItsGuideCurvePassesItsInflow(@TempDir Path dir) {
		SimpleTestNetwork simple = new SimpleTestNetwork();
		simple.reach.setFunction(new NullRouting(simple.reach));
		JunctionElement above = new JunctionElement(simple.system, simple.system.nextElementIndex());
		simple.system.addElement(above);
		above.setFunction(FunctionFactory.newFunction(above, "Junction"));
		RssNode aboveOut = simple.system.newNode();
		above.addNode(aboveOut, 0);
		above.addLocalFlow("Above");
		simple.res.addNode(aboveOut, 1);
		ReservoirElement resB = sharingResB(simple, 0);
		RssRun run = downstreamMinimum(simple, dir);
		DownstreamCntrlOpRule partA = (DownstreamCntrlOpRule) simple.res.getReservoirOp().getController().getRule("DS Min");
		partA.getSeasonalRecord().setArrays(new int[] {0}, new double[] {600});
		partA.setPassThru(true);
		for (ReservoirElement res : new ReservoirElement[] {simple.res, resB}) {
			res.getStorageFunction().setElevationStorageValues(new double[] {0, 100}, new double[] {0, 100000});
			res.getStorageFunction().setInitialElevation(res == resB ? 60 : 80);
			Element outlet = res.getChildElementAt(1).getChildElementAt(res.getChildElementAt(1).getChildElementCount() - 1);
			((AdjustableFlow) outlet.getFunction()).setCapacityValues(new double[] {0, 100}, new double[] {0, 5000});
		}
		simple.system.updateTSProxyList();
		TSDataSet input = new TSDataSet();
		input.getTSRecords().add(SimulationFixture.input(dir.resolve("local.dss").toString(),
			simple.junction.getLocalFlowNode("Local").getTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL), 100));
		input.getTSRecords().add(SimulationFixture.input(dir.resolve("above.dss").toString(),
			above.getLocalFlowNode("Above").getTSRecordProxy(RssModelVariableConstants.FLOW_LOCAL), 200));
		run.getAlternative().setTSDataSets(input, null);

		assertEquals(0, run.call());
		double[] releaseA = simple.res.getDownstreamNode().getTSArray(0);
		double[] releaseB = resB.getDownstreamNode().getTSArray(0);
		double[] atJ1 = simple.junction.getDownstreamNode().getTSArray(0);
		for (int i = run.getRunTimeWindow().getNumLookbackSteps() + 1; i < atJ1.length; i++) {
			assertEquals(200, releaseA[i], 1, "step " + i + ": " + Arrays.toString(releaseA));
			assertEquals(300, releaseB[i], 1, "step " + i + ": " + Arrays.toString(releaseB));
			assertEquals(600, atJ1[i], 1, "step " + i + ": " + Arrays.toString(atJ1));
		}
	}

	/**
	 * Res B through a reach of the lag (a null reach at 0) to J1, with zones Top of Dam 100,
	 * Conservation 80 and Inactive 10, its conservation zone holding a part of "DS Min" at J1.
	 */
	private static ReservoirElement sharingResB(SimpleTestNetwork simple, int lag) {
		ReservoirElement resB = simple.reservoir("Res B", null);
		ReachElement reachB = new ReachElement(simple.system, simple.system.nextElementIndex());
		simple.system.addElement(reachB);
		LagAndKRouting lagAndK = new LagAndKRouting(reachB);
		lagAndK.setLag(lag);
		reachB.setFunction(lag == 0 ? new NullRouting(reachB) : lagAndK);
		RssNode reachBOut = simple.system.newNode();
		reachB.connect(resB.getDownstreamNode(), reachBOut);
		simple.junction.addNode(reachBOut, 1);
		ReservoirOp opB = resB.getReservoirOp();
		opB.addOperationSet(new OpSet("Normal"));
		OpsTestNetwork.addZone(opB.getActiveOpSet(), "Top of Dam", 100);
		OpsTestNetwork.addZone(opB.getActiveOpSet(), "Conservation", 80).addRule(opB.getController().newRule(
			OpController.RULE_DOWNSTREAM_CONTROL, "DS Min", simple.junction.getDownstreamNode().getIndex()));
		OpsTestNetwork.addZone(opB.getActiveOpSet(), "Inactive", 10);
		return resB;
	}

	@Test
	void decisionScheduleSteps() {
		DecisionSch sch = new DecisionSch();
		assertEquals(1, sch.getNumDecisionSteps(3600));
		sch.setCurrentDecisionInterval(DecisionSch.REGULAR_INTERVAL);
		sch.setRegularType(4);
		assertEquals(6, sch.getNumDecisionSteps(3600));
		sch.setRegularType(7);
		assertEquals(4, sch.getNumDecisionSteps(6 * 3600));
	}
}
