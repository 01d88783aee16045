/*
 * Rule of a monthly varying release ("Monthly Varying"): one value per calendar month, as a
 * minimum, maximum or specified release (limit type -1, 1, otherwise).
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import rma.util.RMAConst;

public class MonthlyRelease extends OpRule {

	private double[] _monthlyValues = new double[12];
	private int _limitType = ReleaseFuncOpRule.LIMIT_SPEC;

	public MonthlyRelease(OpController controller) {
		super();
		setController(controller);
	}

	public MonthlyRelease(Controller controller) {
		super();
		controller.addRule(this);
	}

	public void setLimitType(int limitType) {
		_limitType = limitType;
	}

	@Override
	public int getRuleLimitType() {
		return ReleaseFuncOpRule.ruleLimitType(_limitType);
	}

	/**
	 * The value of the month the step falls in.
	 */
	@Override
	public OpValue evaluateRule(RunTimeStep step, double value) {
		int month = step.month();
		if (month < 1 || month > 12 || !RMAConst.isValidValue(_monthlyValues[month - 1])) {
			return null;
		}
		OpValue op = new OpValue();
		op.value = _monthlyValues[month - 1];
		op.type = getRuleLimitType();
		op.ruleid = getIndex();
		return op;
	}
}
