package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.model.Conditional;
import hec.model.ConditionalBlock;

import org.junit.jupiter.api.Test;

class IfBlockComputeTest {

	/**
	 * Computed: the test network's conservation zone gets an IF block releasing at
	 * least 200 cfs while the pool stood above 48 ft at the step before, else its minimum of 30
	 * cfs; from 50 ft the pool falls 1.65 ft a step at 200 cfs, so the block switches to its ELSE
	 * branch at the third forecast step.
	 */
	@Test
	void ifBlockSwitchesRulesWhenThePoolFallsBelowItsCondition() {
		SimpleTestNetwork net = new SimpleTestNetwork();
		((AdjustableFlow) net.outlet.getFunction()).setInitialRelease(30);
		RssRun run = net.run("if", "01Jan2000 0100", "02Jan2000 0000", "01Jan2000 0000");
		StorageZone conservation = OpsTestNetwork.zone(net.res, "Conservation");
		OpRule min = conservation.getRules(null).get(0);
		conservation.removeRule(min);
		IndependentVariable pool = new IndependentVariable(IndependentVariable.MODEL_VARIABLE_TYPE);
		net.system.updateTSProxyList();
		pool.setModalVariableInfo(net.res.getStorageFunction().getTSRecordProxy(RssModelVariableConstants.ELEV), null,
			RssModelVariableSet.getModelVariable(RssModelVariableConstants.ELEV));
		RssConditional high = new RssConditional(Conditional.IF);
		high.addCondition(pool, RssConditional.GREATER, 48);
		ConstantRelease more = (ConstantRelease) net.res.getReservoirOp().getController().newRule(OpController.RULE_CONSTANT, "High", -1);
		more.setLimitType(ReleaseFuncOpRule.LIMIT_MIN);
		more.setValue(200);
		high.addRule(more);
		RssConditional low = new RssConditional(Conditional.ELSE);
		low.addRule(min);
		ConditionalBlock block = new ConditionalBlock();
		block.setName("High pool");
		block.addConditional(high);
		block.addConditional(low);
		conservation.addConditionalBlock(new ConditionalBlockRef(block));

		assertEquals(0, run.call());
		double[] release = net.res.getDownstreamNode().getTSArray(0);
		int first = run.getRunTimeWindow().getNumLookbackSteps() + 1;
		assertEquals(200, release[first], 1e-6);
		assertEquals(200, release[first + 1], 1e-6);
		assertEquals(30, release[first + 2], 1e-6);
		assertEquals(30, release[release.length - 1], 1e-6);
	}
}
