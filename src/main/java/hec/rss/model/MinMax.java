/*
 * Rule keeping the release between a minimum and a maximum ("MinMax"). At a step it acts only
 * when the release of the step before lies outside the range: below it the minimum applies, above
 * it the maximum; inside the range the rule does not act. Its limit type is that of the bound it
 * last applied.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

public class MinMax extends OpRule {

	private double _minValue = 0.0;
	private double _maxValue = Double.MAX_VALUE;

	public MinMax(OpController controller) {
		super();
		setController(controller);
	}

	public MinMax(Controller controller) {
		super();
		controller.addRule(this);
	}

	public void setRange(double min, double max) {
		_minValue = min;
		_maxValue = max;
	}

	@Override
	public OpValue evaluateRule(RunTimeStep step, double value) {
		OpValue op = new OpValue();
		if (value < _minValue) {
			op.value = _minValue;
			op.type = LIMIT_TYPE_MIN;
		} else if (value > _maxValue) {
			op.value = _maxValue;
			op.type = LIMIT_TYPE_MAX;
		} else {
			return null;
		}
		op.ruleid = getIndex();
		return op;
	}
}
