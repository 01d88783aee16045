/*
 * Base of the distribution functions that carry one rule's limits across one physical function
 * (DelayedLimitRule, DirectedLimitFunction, DiversionLimitFunction, LimitPassRule,
 * SummationFunction): the rule index is the rule whose limits they read and write, the direction
 * tells which side of the physical function they read. initDistributionMethod refreshes the
 * upstream links of the output series once the whole distribution graph is attached.
 */
package hec.rss.model.engine;

public abstract class SimpleRuleFunction extends AbstractRuleFunction implements RSDistributionFunction {
	private RSDistributionFunction.DIRECTION direction = RSDistributionFunction.DIRECTION.UP;

	public SimpleRuleFunction(ResSimEngine engine, String name, int order, int ruleIndex) {
		super(engine, name, order, ruleIndex);
	}

	public SimpleRuleFunction(ComputeGraph graph, String name, int order, int ruleIndex) {
		super(graph, name, order, ruleIndex);
	}

	@Override
	public void setDirection(RSDistributionFunction.DIRECTION direction) {
		this.direction = direction;
	}

	public RSDistributionFunction.DIRECTION getDirection() {
		return direction;
	}

	@Override
	public void initDistributionMethod() {
		for (RSTSRef ref : outputs) {
			if (ref.getTS() != null) {
				ref.getTS().collectUpstream();
			}
		}
	}

	@Override
	public abstract boolean computeAt(int step);
}
