package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RuleFactoryTest {

	/**
	 * A rule made by type name operates through the controller it was made for; an
	 * unknown name makes none.
	 */
	@Test
	void rulesAreMadeByTypeName() {
		OpsTestNetwork net = new OpsTestNetwork();
		ReservoirElement res = net.reservoir("Res", 10, 50, "Top", 100, "Inactive", 20);
		OpController controller = res.getReservoirOp().getController();

		Rule rule = RuleFactory.createRule(controller, " Constant ");
		assertTrue(rule instanceof ConstantRelease);
		ConstantRelease constant = (ConstantRelease) rule;
		constant.setValue(40);
		constant.setLimitType(ReleaseFuncOpRule.LIMIT_MAX);
		constant.initializeCompute();
		constant.evaluateLimits(net.step(2), 0);
		assertEquals(40, constant.getOpValue(net.step(2)).value, 0);
		assertEquals(OpValue.TYPE_MAX, constant.getRuleLimitType());
		assertTrue(RuleFactory.createRule(controller, "Seasonal") instanceof SpecifiedRelease);
		assertNull(RuleFactory.createRule(controller, "Unknown"));

		SystemOpRule flowLimit = OpRuleFactory.createOpRule(OpRuleFactory.FLOW_LIMIT_NAME, "Flow Limit");
		assertEquals(OpValue.TYPE_MIN, flowLimit.getRuleLimitType());
		assertNull(OpRuleFactory.createOpRule("Other", "Flow Limit"));
	}

	/** newRule names the rule, keeps it with the controller and refuses a name in use. */
	@Test
	void controllerMakesRulesWithUniqueNames() {
		OpsTestNetwork net = new OpsTestNetwork();
		ReservoirElement res = net.reservoir("Res", 10, 50, "Top", 100, "Inactive", 20);
		OpController controller = res.getReservoirOp().getController();
		OpRule made = controller.newRule(OpController.RULE_MONTHLY, "Monthly", -1);
		assertTrue(made instanceof MonthlyRelease);
		assertEquals(made, controller.getRule("Monthly"));
		assertEquals(res, made.getOperationsElement());
		assertNull(controller.newRule(OpController.RULE_CONSTANT, "Monthly", -1));
		assertNull(controller.newRule(99, "Other", -1));
	}

	/** The old diversion controller bounds a flow by its rules in priority order. */
	@Test
	void diversionControllerBoundsTheFlow() {
		OpsTestNetwork net = new OpsTestNetwork();
		Controller controller = new Controller(new AdjustableDiversion());
		MinMax range = (MinMax) RuleFactory.createRule(controller, "MinMax");
		range.setRange(10, 40);
		assertEquals(40, controller.getControlledValue(net.step(1), 60), 0);
		assertEquals(25, controller.getControlledValue(net.step(1), 25), 0);
		assertEquals(10, controller.getControlledValue(net.step(1), 5), 0);
	}

	/** A rule of a copied controller tells its own observers, not the original's, of a new name. */
	@Test
	void copiedRuleKeepsItsOwnObservers() {
		Controller controller = new Controller(new AdjustableDiversion());
		OpRule rule = (OpRule) RuleFactory.createRule(controller, "MinMax");
		List<Object> heard = new ArrayList<Object>();
		rule.addObserver((o, arg) -> heard.add("original"));
		OpRule copy = ((Controller) controller.clone()).getRules().get(0);
		copy.addObserver((o, arg) -> heard.add("copy"));
		copy.setName("Copy");
		assertEquals(List.of("copy"), heard);
	}
}
