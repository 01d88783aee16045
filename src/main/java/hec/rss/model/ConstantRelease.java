/*
 * Rule of a constant release ("Constant"): the same value every step, as a minimum, maximum or
 * specified release (limit type -1, 1, otherwise).
 */
package hec.rss.model;

import hec.model.RunTimeStep;

public class ConstantRelease extends OpRule {

	private double _value = 0.0;
	private int _limitType = ReleaseFuncOpRule.LIMIT_SPEC;

	public ConstantRelease(OpController controller) {
		super();
		setController(controller);
	}

	public ConstantRelease(Controller controller) {
		super();
		controller.addRule(this);
	}

	public double getValue() {
		return _value;
	}

	public void setValue(double value) {
		_value = value;
	}

	public void setLimitType(int limitType) {
		_limitType = limitType;
	}

	@Override
	public int getRuleLimitType() {
		return ReleaseFuncOpRule.ruleLimitType(_limitType);
	}

	@Override
	public OpValue evaluateRule(RunTimeStep step, double value) {
		OpValue op = new OpValue();
		op.value = _value;
		op.type = getRuleLimitType();
		op.ruleid = getIndex();
		return op;
	}
}
