/*
 * Passes a rule limit from the first input series to the first output series under the same rule
 * index. Max and min are copied unless undefined or unbounded, the setting unless undefined or
 * zero, and the priority always; any field not copied keeps its value from init.
 */
package hec.rss.model.engine;

public final class LimitPassRule extends SimpleRuleFunction
{
	private AdjustableFlowFunction flowFunction;
	
	public LimitPassRule(ResSimEngine m, String name, int order, int ruleIndex)
	{
		super(m, name, order, ruleIndex);
	}
	
	public LimitPassRule(ComputeGraph g, String name, int order, int ruleIndex)
	{
		super(g, name, order, ruleIndex);
	}
	
	public final void setFlowFunction(AdjustableFlowFunction function)
	{
		this.flowFunction = function;
	}
	
	@Override
	public final boolean computeAt(int index)
	{
		
		int ruleIndex = this.getRuleIndex();
		// Needs at least one input and one output; once those exist, the step always reports
		// success.
		RSTSRef inputRef = inputs.get(0);
		RSTSRef outputRef = outputs.get(0);

		RSRuleLimit limit = inputRef.getTS().getRuleLimit(ruleIndex, index);
		RSRuleLimit newLimit = new RSRuleLimit();
		newLimit.init();
		
		newLimit.setPriority(limit.getPriority());
		if (!RSRuleLimit.isUndefined(limit.getMax()) && !RSRuleLimit.isUnboundedMax(limit.getMax()))
			newLimit.setMax(limit.getMax());
		if (!RSRuleLimit.isUndefined(limit.getMin()) && !RSRuleLimit.isUnboundedMin(limit.getMin()))
			newLimit.setMin(limit.getMin());
		if (!RSRuleLimit.isUndefined(limit.getSetting()) && limit.getSetting() != 0.0) //Allow setting for priority 0
			newLimit.setSetting(limit.getSetting());
		
		outputRef.getTS().setRuleLimit(newLimit, index, this, ruleIndex);
		return true;
	}

}
