/*
 * Physical minimum release of a leaf controller over the step.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

public class PhysMinOpRule extends OpRule {

	public PhysMinOpRule(String name) {
		super(name);
	}

	@Override
	public int getRuleLimitType() {
		return LIMIT_TYPE_MIN;
	}

	@Override
	public OpValue evaluateRule(RunTimeStep step, double value) {
		// Without a controller attached, the rule gives no limit (null) instead of a value.
		if (_controller == null) {
			return null;
		}
		OpValue op = new OpValue();
		op.value = _controller.getPhysMin(step);
		op.type = LIMIT_TYPE_MIN;
		// The negative id marks this as one of the solver's own limits, not a user rule; the
		// physical maximum rule uses the same id.
		op.ruleid = -11;
		return op;
	}
}
