/*
 * Physical maximum release of a leaf controller: the capacity of its outlet over the step, as the
 * storage integration last computed it.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

public class PhysMaxOpRule extends OpRule {

	public PhysMaxOpRule(String name) {
		super(name);
	}

	@Override
	public int getRuleLimitType() {
		return LIMIT_TYPE_MAX;
	}

	@Override
	public OpValue evaluateRule(RunTimeStep step, double value) {
		if (_controller == null) {
			return null;
		}
		OpValue op = new OpValue();
		op.value = _controller.getPhysMax(step);
		op.type = LIMIT_TYPE_MAX;
		op.ruleid = -11;
		return op;
	}
}
