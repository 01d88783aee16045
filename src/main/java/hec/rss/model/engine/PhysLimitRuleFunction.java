/*
 * Makes a physical function's own limits (a spillway's or dam's fixed release, a storage's floor,
 * an outlet's capacity) a rule like any other: at each step it sets them, at priority 0 ahead of
 * every operating rule, as its rule's limit on its target series, from where the distribution
 * functions built for the rule carry them through the network.
 */
package hec.rss.model.engine;

public class PhysLimitRuleFunction extends AbstractRuleFunction {
	private RSFunction physical;

	public PhysLimitRuleFunction(ComputeGraph graph, String name, int order, int ruleIndex, RSFunction physical) {
		super(graph, name, order, ruleIndex);
		this.physical = physical;
		if (physical != null) {
			setElement(physical.getElement());
		}
	}

	@Override
	public int getPriority(int step) {
		return 0;
	}

	@Override
	public boolean computeAt(int step) {
		if (physical == null || targetLimits.isEmpty()) {
			return false;
		}
		RSTSRef target = targetLimits.get(0);
		if (target.getTS() == null) {
			return false;
		}
		RSRuleLimit limit = physical.getPhysicalLimits(step, null);
		if (limit == null) {
			return true;
		}
		limit.scale(target.getFactor());
		limit.priority = getPriority(step);
		target.getTS().setRuleLimit(limit, step, this, getRuleIndex());
		return true;
	}
}
