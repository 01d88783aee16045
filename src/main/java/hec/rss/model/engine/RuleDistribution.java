/*
 * The distribution function a physical function without its own kind gets
 * (AbstractFunction.newRSDistributionFunction, PowerPlantControl): at each step it takes the rule
 * limit of its first input that has one, at its rule index, undoes that input's factor, applies
 * each output's factor and sets the result as the same rule's limit on every output.
 */
package hec.rss.model.engine;

public class RuleDistribution extends AbstractFunction implements RSDistributionFunction {
	private int ruleIndex;
	private RSDistributionFunction.DIRECTION direction = RSDistributionFunction.DIRECTION.UP;
	private RSFunction parentFunction;

	public RuleDistribution(ComputeGraph graph, String name, int order, int ruleIndex) {
		super(graph, name, order);
		this.ruleIndex = ruleIndex;
	}

	public int getRuleIndex() {
		return ruleIndex;
	}

	@Override
	public void setDirection(RSDistributionFunction.DIRECTION direction) {
		this.direction = direction;
	}

	public RSDistributionFunction.DIRECTION getDirection() {
		return direction;
	}

	/** the physical function whose limits this one carries */
	public void setParentFunction(RSFunction parent) {
		this.parentFunction = parent;
		if (parent != null) {
			setElement(parent.getElement());
		}
	}

	/** nothing to prepare: the limits are read at each step */
	@Override
	public void initDistributionMethod() {
	}

	@Override
	public boolean computeAt(int step) {
		for (RSTSRef in : inputs) {
			if (in.getTS() == null) {
				continue;
			}
			RSRuleLimit limit = in.getTS().getRuleLimit(ruleIndex, Math.max(0, step - in.getLag()));
			if (!limit.isDefined() || limit.isEmpty()) {
				continue;
			}
			if (in.getFactor() != 0.0) {
				limit.scale(1.0 / in.getFactor());
			}
			for (RSTSRef out : outputs) {
				int setStep = step + out.getLag();
				if (out.getTS() == null || setStep < 0 || setStep >= out.getTS().getLength()) {
					continue;
				}
				RSRuleLimit outLimit = new RSRuleLimit();
				outLimit.copyFrom(limit);
				outLimit.scale(out.getFactor());
				out.getTS().setRuleLimit(outLimit, setStep, this, ruleIndex);
			}
			return true;
		}
		return true;
	}
}
