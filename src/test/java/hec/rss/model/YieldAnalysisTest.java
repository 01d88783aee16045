package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class YieldAnalysisTest {

	/**
	 * J018: a water-account yield analysis stored in the alternative file reads back with its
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
