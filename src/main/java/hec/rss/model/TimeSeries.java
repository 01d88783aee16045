/*
 * Rule of a release from a time series ("Time-Series"): the step's value of the rule's input
 * series is the release, as a minimum, maximum or specified release (limit type -1, 1, otherwise).
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;

import rma.util.RMAConst;

public class TimeSeries extends OpRule {

	private int _limitType = ReleaseFuncOpRule.LIMIT_SPEC;
	private transient doubleArrayContainer _inputSeries;

	public TimeSeries(OpController controller) {
		super();
		setController(controller);
	}

	public TimeSeries(Controller controller) {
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

	@Override
	public void updateTSProxyList() {
		if (getTSRecordProxy(INPUT_SERIES_ID) == null) {
			addTSRecordProxy(INPUT_SERIES_ID);
		}
	}

	@Override
	public boolean initializeCompute() {
		_inputSeries = getTSContainer(INPUT_SERIES_ID);
		return super.initializeCompute();
	}

	@Override
	public OpValue evaluateRule(RunTimeStep step, double value) {
		if (_inputSeries == null || _inputSeries.array == null || step.step >= _inputSeries.array.length) {
			return null;
		}
		double release = _inputSeries.array[step.step];
		if (!RMAConst.isValidValue(release)) {
			return null;
		}
		OpValue op = new OpValue();
		op.value = release;
		op.type = getRuleLimitType();
		op.ruleid = getIndex();
		return op;
	}
}
