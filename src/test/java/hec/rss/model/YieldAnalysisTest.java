package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.io.Identifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class YieldAnalysisTest {

	@TempDir
	Path dir;

	/**
	 * A run whose alternative (read from its file) holds a reverse water-account analysis
	 * repeats the compute: each run's least pool storage above the account zone (the pool falls
	 * 150 cfs a step from 600 acre-ft, staying above the account zone's 100) lowers the 600
	 * acre-ft account by that storage less half the 60 acre-ft tolerance, until the bracket
	 * [0, scale] is within the tolerance (the fourth run); the account keeps that run's scale.
	 */
	@Test
	void reverseWaterAccountAnalysisRepeatsTheRunUntilTheScaleSettles() throws Exception {
		SimpleTestNetwork net = new SimpleTestNetwork();
		ReservoirOp op = net.res.getReservoirOp();
		OpSet set = new OpSet("Normal");
		op.addOperationSet(set);
		OpsTestNetwork.addZone(set, "Top of Dam", 100);
		StorageZone conservation = OpsTestNetwork.addZone(set, "Conservation", 80);
		StorageZone accountZone = OpsTestNetwork.addZone(set, "Account", 10);
		ConstantRelease demand = (ConstantRelease) op.getController().newRule(OpController.RULE_CONSTANT, "City", -1);
		demand.setLimitType(ReleaseFuncOpRule.LIMIT_MIN);
		demand.setValue(150);
		conservation.addRule(demand);
		StorageZoneRef zoneRef = new StorageZoneRef(net.res.getIndex(), set.getIndex(), accountZone.getIndex());
		WaterAccount account = new WaterAccount("City", zoneRef);
		account.setIndex(0);
		String ref = new YieldAnalysisRuleRef(demand).toLine();
		Path file = dir.resolve("yield.alt");
		Files.write(file, List.of("WaterAccountSet=Accounts", "WaterAccountZone=" + zoneRef.toLine(),
			"WaterAccount=" + account.toLine(), "WaterAccountRule=0|" + ref,
			"ReverseWaterAccountYieldAnalysisBegin", "Tolerance=60", "WaterAccountIndex=0",
			"YieldAnalysisBegin", "MaxIterations=10", "RuleRef=" + ref, "YieldAnalysisEnd",
			"SatisfyMapBegin", demand.getIndex() + ":true", "SatisfyMapEnd",
			"AdjustmentOptionsBegin", "MaxLimitType=Constant", "MaxConstantValue=600", "AdjustmentOptionsEnd",
			"ReverseWaterAccountYieldAnalysisEnd"));
		RssAlt alt = new RssAlt();
		assertTrue(alt.readFile(new Identifier(file.toString())));
		alt.setSystem(net.system);
		HindcastData start = new HindcastData(net.system.getKeyStringForObject(net.res.getStorageFunction()), 10, 1);
		start.setValue(60);
		alt.getHindcastData().add(start);
		RssRun run = new RssRun();
		run.setName("Yield");
		run.setRunTimeWindow("01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000", 1, 2);
		run.setAlternative(alt);

		assertEquals(0, run.call());

		double[] stor = net.res.getStorageFunction().getTSArray(RssModelVariableConstants.STOR);
		double drop = (stor[stor.length - 1] - 100 - 30) / 600;
		YieldAnalysisData data = alt.getReverseWaterAccountYieldAnalysis().getYieldAnalysisData();
		for (int i = 1; i <= 4; i++) {
			assertEquals(1 - (i - 1) * drop, data.getStartScale(i), 1e-9);
			assertEquals(stor[stor.length - 1] - 100, data.getMinStorage(i), 1e-9);
			assertEquals(YieldAnalysisData.DECISION_DECREASE, data.getDecision(i));
		}
		assertEquals(Double.NEGATIVE_INFINITY, data.getMinStorage(5), 0);
		assertEquals(600 * (1 - 3 * drop), alt.getWaterAccountSet().getWaterAccountSet(0).getMaxStorage(), 1e-9);
	}

	/**
	 * A water-account yield analysis stored in the alternative file reads back with its
	 * settings and demand rule, finds that rule in the reservoir's selected operation set for the
	 * run, and starts its iteration state with the account tolerance.
	 */
	@Test
	void waterAccountAnalysisReadsBackAndPreparesTheRun() throws Exception {
		OpsTestNetwork net = new OpsTestNetwork();
		ReservoirElement res = net.reservoir("Res", 10, 50, "Top", 100, "Conservation", 80, "Inactive", 20);
		OpController controller = res.getReservoirOp().getController();
		OpRule demand = controller.newRule(OpController.RULE_CONSTANT, "City demand", -1);
		OpsTestNetwork.zone(res, "Conservation").addRule(demand);

		WaterAccountYieldAnalysis written = new WaterAccountYieldAnalysis();
		written.setTolerance(50);
		written.setWaterAccountIndex(2);
		written.setMaxIterations(4);
		List<YieldAnalysisRuleRef> refs = new ArrayList<YieldAnalysisRuleRef>();
		YieldAnalysisRuleRef ref = new YieldAnalysisRuleRef(demand);
		ref.setTolerence(0.5);
		refs.add(ref);
		written.setRuleRefs(refs);
		StringWriter text = new StringWriter();
		BufferedWriter out = new BufferedWriter(text);
		written.writeFile(out, null);
		out.flush();

		WaterAccountYieldAnalysis read = new WaterAccountYieldAnalysis();
		read.readFile(new BufferedReader(new StringReader(text.toString())));
		assertEquals(50, read.getTolerance(), 0);
		assertEquals(2, read.getWaterAccountIndex());
		assertEquals(4, read.getMaxIterations());
		YieldAnalysisRuleRef readRef = read.getYieldAnalysisRuleRefs().get(0);
		assertEquals("City demand", readRef.getRuleName());
		assertEquals(0.5, readRef.getTolerance(), 0);

		assertEquals(0, read.initializeCompute(net.run));
		assertSame(demand, readRef.getRule());
		assertSame(res, readRef.getRuleOwner());
		read.applyToYieldAnalysis();
		YieldAnalysisData data = read.getYieldAnalysisData();
		assertEquals(50, data.getStorageTol(), 0);
		assertEquals(YieldAnalysisData.DECISION_INCREASE, data.recordIteration(1, 300, 120));
		assertEquals(YieldAnalysisData.DECISION_DECREASE, data.recordIteration(2, 300, 10));
		assertEquals(Double.NEGATIVE_INFINITY, data.getStartScale(5), 0);
	}

	/** A reference to a rule the selected set lacks leaves the analysis unprepared. */
	@Test
	void missingDemandRuleFailsTheSetUp() {
		OpsTestNetwork net = new OpsTestNetwork();
		ReservoirElement res = net.reservoir("Res", 10, 50, "Top", 100, "Inactive", 20);
		ReservoirYieldAnalysis2 analysis = new ReservoirYieldAnalysis2();
		List<YieldAnalysisRuleRef> refs = new ArrayList<YieldAnalysisRuleRef>();
		refs.add(new YieldAnalysisRuleRef(res.getIndex(), "Res", "Gone"));
		analysis.setRuleRefs(refs);
		assertEquals(1, analysis.initializeCompute(net.run));
		assertTrue(!refs.get(0).isInitialized());
	}
}
