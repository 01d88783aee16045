/*
 * An operating rule whose limit is a function: of the date through a seasonal record, or of an
 * independent variable (a model variable, time series, state or global variable) through a release
 * function that may change with the season. With function option 1 the function value is scaled
 * by the seasonal record as an adjustment factor. The limit type is -1 minimum, 1 maximum, anything
 * else specified. A period average rule limits the average release over the period: the step's
 * limit is what keeps the mean of the period's releases at the function value. Of a two-variable
 * table, the release function's curves (in season order) are the curves of its column values,
 * read as a two-variable zone's top is.
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordProxy;
import hec.heclib.util.doubleArrayContainer;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.SeasonalPairedValues;
import hec.model.SeasonalRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import rma.util.RMAConst;

public abstract class ReleaseFuncOpRule extends OpRule {

	public static final int LIMIT_MIN = -1;
	public static final int LIMIT_SPEC = 0;
	public static final int LIMIT_MAX = 1;

	/** function options: the function value as is, or scaled by the seasonal record */
	public static final int FUNCTION_PLAIN = 0;
	public static final int FUNCTION_SEASONAL_ADJUSTED = 1;

	public static final int PARAM_FLOW = 1;
	public static final int PARAM_STAGE = 2;
	public static final int PARAM_ROC_INCREASE = 3;
	public static final int PARAM_ROC_DECREASE = 4;

	/** output series ids of a specified, maximum and minimum limit, and of the input series */
	static final int SPEC_LIMIT_ID = 80;
	static final int MAX_LIMIT_ID = 81;
	static final int MIN_LIMIT_ID = 82;

	protected int _limitType = LIMIT_MIN;
	protected IndependentVariable _independentVariable;
	/**
	 * Averaging period of the limit in hours; 0 or less for a plain per-step limit.
	 */
	protected double _avgPeriod = 0.0;
	protected int _functionOption = FUNCTION_PLAIN;
	/**
	 * What the function gives: PARAM_FLOW (the default), PARAM_STAGE, or the largest change of the
	 * release per hour, upwards (PARAM_ROC_INCREASE) or downwards (PARAM_ROC_DECREASE).
	 */
	protected int _parameterType = PARAM_FLOW;
	protected transient RssSystem system;

	private SeasonalRecord _seasonalRecord;
	private SeasonalPairedValues _functionRelease;

	public ReleaseFuncOpRule() {
		super();
	}

	public ReleaseFuncOpRule(String name) {
		super(name);
	}

	@Override
	public RssSystem getSystem() {
		RssSystem sys = super.getSystem();
		if (sys == null) {
			sys = system;
		}
		return sys;
	}

	public int getLimitType() {
		return _limitType;
	}

	public void setLimitType(int limitType) {
		_limitType = limitType;
	}

	/**
	 * 0 minimum, 1 specified, 2 maximum, from the limit type; a rate-of-increase rule is a maximum
	 * and a rate-of-decrease rule a minimum.
	 */
	@Override
	public int getRuleLimitType() {
		if (_parameterType == PARAM_ROC_INCREASE) {
			return LIMIT_TYPE_MAX;
		}
		if (_parameterType == PARAM_ROC_DECREASE) {
			return LIMIT_TYPE_MIN;
		}
		return ruleLimitType(_limitType);
	}

	/**
	 * The rule limit type (0 minimum, 1 specified, 2 maximum) of a limit type (LIMIT_MIN,
	 * LIMIT_SPEC, LIMIT_MAX); specified for any other value.
	 */
	static int ruleLimitType(int limitType) {
		if (limitType == LIMIT_MIN) {
			return LIMIT_TYPE_MIN;
		}
		if (limitType == LIMIT_MAX) {
			return LIMIT_TYPE_MAX;
		}
		return LIMIT_TYPE_SPEC;
	}

	/** FUNCTION_PLAIN, or FUNCTION_SEASONAL_ADJUSTED: the function scaled by the seasonal record */
	public int getFunctionOption() {
		return _functionOption;
	}

	public void setFunctionOption(int option) {
		_functionOption = option;
	}

	/** averaging period of the limit in hours; 0 for none */
	public double getAvgPeriod() {
		return _avgPeriod;
	}

	public void setAvgPeriod(double hours) {
		_avgPeriod = hours;
	}

	public IndependentVariable getIndependentVariable() {
		return _independentVariable;
	}

	public void setIndependentVariable(IndependentVariable iv) {
		_independentVariable = iv;
	}

	public SeasonalRecord getSeasonalRecord() {
		return _seasonalRecord;
	}

	public void setSeasonalRecord(SeasonalRecord record) {
		_seasonalRecord = record;
	}

	public SeasonalPairedValues getFunctionRelease() {
		return _functionRelease;
	}

	public void setFunctionRelease(SeasonalPairedValues release) {
		_functionRelease = release;
	}

	public int getParameterType() {
		return _parameterType;
	}

	public void setParameterType(int parameterType) {
		_parameterType = parameterType;
	}

	/**
	 * True when the limit is read from the seasonal record by date alone.
	 */
	private boolean isFunctionOfDate() {
		if (_independentVariable == null) {
			return true;
		}
		int type = _independentVariable.getType();
		return type == IndependentVariable.DATE_TYPE || type == IndependentVariable.DATE_TIME_TYPE;
	}

	/**
	 * The function value at the step, before multipliers and period averaging, or negative
	 * infinity when it cannot be had. Example: a release function of inflow giving 500 at the
	 * step's inflow, with function option 1 and a seasonal factor of 0.8, gives 400.
	 */
	public double getLimitValue(RunTimeStep step) {
		double value;
		if (isFunctionOfDate()) {
			if (_seasonalRecord == null) {
				return Double.NEGATIVE_INFINITY;
			}
			value = _seasonalRecord.interpolate(step.getHecTime());
		} else {
			if (_functionRelease == null) {
				return Double.NEGATIVE_INFINITY;
			}
			if (_independentVariable.getType() == IndependentVariable.TWO_VARIABLE_TYPE) {
				List<PairedValues> curves = new ArrayList<PairedValues>();
				for (int i = 0; i < _functionRelease.size(); i++) {
					curves.add(_functionRelease.getPairedValues(i));
				}
				value = StorageZone.twoVariableValue(_independentVariable, curves, step);
			} else {
				double x = _independentVariable.evaluateTSFunction(step);
				PairedValues function = _functionRelease.getPairedValues(step.getHecTime());
				if (!RMAConst.isValidValue(x) || function == null) {
					return Double.NEGATIVE_INFINITY;
				}
				value = function.interpolate(x);
			}
			if (_functionOption == FUNCTION_SEASONAL_ADJUSTED && _seasonalRecord != null
					&& RMAConst.isValidValue(value)) {
				value *= _seasonalRecord.interpolate(step.getHecTime());
			}
		}
		if (!RMAConst.isValidValue(value)) {
			return Double.NEGATIVE_INFINITY;
		}
		return value;
	}

	/**
	 * The largest value the limit can take over a year: the top of the seasonal record for a
	 * function of date, otherwise the top of the release functions; negative infinity when there
	 * is none.
	 */
	public double getLargestLimitValue() {
		double largest = Double.NEGATIVE_INFINITY;
		if (isFunctionOfDate()) {
			if (_seasonalRecord != null && _seasonalRecord.getDataArray() != null) {
				for (double v : _seasonalRecord.getDataArray()) {
					if (RMAConst.isValidValue(v) && v > largest) {
						largest = v;
					}
				}
			}
		} else if (_functionRelease != null) {
			largest = _functionRelease.getMaxYValue();
		}
		return largest;
	}

	/**
	 * The limit of the step as an OpValue, or null when the rule does not act: the rising/falling
	 * condition fails or the function has no value. A period average limit L over n steps becomes
	 * n*L less the releases of the n-1 steps before. A rate-of-change rule turns its rate R per
	 * hour into a bound around the release of the step before (value): at most value + R*hours for
	 * an increase rule, at least value - R*hours (not below 0) for a decrease rule.
	 */
	@Override
	public OpValue evaluateRule(RunTimeStep step, double value) {
		if (getEnableRiseFallCondition() && !checkRisingFallingCondition(step)) {
			return null;
		}
		double limit = getLimitValue(step);
		if (!RMAConst.isValidValue(limit)) {
			return null;
		}
		if (_parameterType == PARAM_ROC_INCREASE || _parameterType == PARAM_ROC_DECREASE) {
			double change = limit * step.getTimeStepMinutes() / 60.0;
			limit = _parameterType == PARAM_ROC_INCREASE ? value + change : Math.max(0.0, value - change);
		} else {
			limit = applyPeriodAverage(step, limit);
		}
		OpValue op = new OpValue();
		op.value = limit;
		op.type = getRuleLimitType();
		op.ruleid = getIndex();
		return op;
	}

	private double applyPeriodAverage(RunTimeStep step, double limit) {
		if (_avgPeriod <= 0.0 || _controller == null || _controller.releaseValues == null) {
			return limit;
		}
		int stepMinutes = step.getTimeStepMinutes();
		if (stepMinutes <= 0) {
			return limit;
		}
		int nSteps = (int) Math.round(_avgPeriod * 60.0 / stepMinutes);
		if (nSteps <= 1) {
			return limit;
		}
		double sum = 0.0;
		for (int k = 1; k < nSteps; k++) {
			int i = step.step - k;
			if (i < 0 || i >= _controller.releaseValues.length || !RMAConst.isValidValue(_controller.releaseValues[i])) {
				return limit;
			}
			sum += _controller.releaseValues[i];
		}
		return Math.max(0.0, nSteps * limit - sum);
	}

	/**
	 * Readies the independent variable and binds the limit series to the rule's output series
	 * when the run made one.
	 */
	@Override
	public boolean initializeCompute() {
		if (!super.initializeCompute()) {
			return false;
		}
		system = getSystem();
		doubleArrayContainer out = getTSContainer(getTSProxyName(), outputSeriesId());
		if (out != null && out.array != null && values != null && out.array.length >= values.array.length) {
			Arrays.fill(out.array, Double.NEGATIVE_INFINITY);
			values = out;
			_limits = out;
			limitSeries = out;
		}
		if (_independentVariable != null && !isFunctionOfDate()) {
			return _independentVariable.initializeCompute(system, this);
		}
		return true;
	}

	private int outputSeriesId() {
		if (_limitType == LIMIT_MIN) {
			return MIN_LIMIT_ID;
		}
		if (_limitType == LIMIT_MAX) {
			return MAX_LIMIT_ID;
		}
		return SPEC_LIMIT_ID;
	}

	/**
	 * The series a rising/falling condition follows: the independent variable's series.
	 */
	@Override
	public TSRecordProxy getTargetTSRecordProxy() {
		if (_independentVariable == null) {
			return null;
		}
		if (_independentVariable.getType() == IndependentVariable.TIME_SERIES_TYPE) {
			return getTSRecordProxy(_independentVariable.getTimeSeriesName(), INPUT_SERIES_ID);
		}
		if (_independentVariable.getType() == IndependentVariable.MODEL_VARIABLE_TYPE) {
			RssSystem sys = getSystem();
			if (sys != null) {
				return sys.getTSRecordProxy(_independentVariable.getTSProxyName(),
						_independentVariable.getModelVariableId());
			}
		}
		return null;
	}

	/**
	 * Makes the limit output series of the limit type and, for a time-series variable, its input
	 * series; present proxies are kept.
	 */
	@Override
	public void updateTSProxyList() {
		String name = getTSProxyName();
		int id = outputSeriesId();
		if (getTSRecordProxy(name, id) == null) {
			addTSRecordProxy(name, id);
		}
		if (_independentVariable != null && _independentVariable.getType() == IndependentVariable.TIME_SERIES_TYPE) {
			String tsName = _independentVariable.getTimeSeriesName();
			if (getTSRecordProxy(tsName, INPUT_SERIES_ID) == null) {
				addTSRecordProxy(tsName, INPUT_SERIES_ID);
			}
		}
	}

	/**
	 * Mode 0 lists the limit output series, any other mode the input series of a time-series
	 * variable; the vector is made when null.
	 */
	@Override
	public Vector getActiveTSRecordProxies(Vector tsVector, int operationType) {
		if (tsVector == null) {
			tsVector = new Vector();
		}
		TSRecordProxy proxy;
		if (operationType == 0) {
			proxy = getTSRecordProxy(getTSProxyName(), outputSeriesId());
		} else if (_independentVariable != null
				&& _independentVariable.getType() == IndependentVariable.TIME_SERIES_TYPE) {
			proxy = getTSRecordProxy(_independentVariable.getTimeSeriesName(), INPUT_SERIES_ID);
		} else {
			proxy = null;
		}
		if (proxy != null && !tsVector.contains(proxy)) {
			tsVector.addElement(proxy);
		}
		return tsVector;
	}

	/**
	 * The copy gets its own independent variable, seasonal record and release function.
	 */
	@Override
	public synchronized Object clone() {
		ReleaseFuncOpRule copy = (ReleaseFuncOpRule) super.clone();
		if (_independentVariable != null) {
			copy._independentVariable = (IndependentVariable) _independentVariable.clone();
		}
		if (_seasonalRecord != null) {
			copy._seasonalRecord = _seasonalRecord.clone();
		}
		if (_functionRelease != null) {
			copy._functionRelease = _functionRelease.clone();
		}
		return copy;
	}

	@Override
	public Object getFieldObject(Field field) {
		try {
			return field.get(this);
		} catch (IllegalAccessException e) {
			return super.getFieldObject(field);
		}
	}

	@Override
	public boolean setFieldObject(Field field, Object obj) {
		try {
			field.set(this, obj);
			return true;
		} catch (IllegalAccessException e) {
			return super.setFieldObject(field, obj);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(field, obj);
		}
	}
}
