/*
 * Operation rule that, on each simulation step, looks up a release value for the step's input
 * time-series value in a paired-value table and reports it as a minimum, maximum or plain release
 * limit. The limit type picks which output series id (82, 81 or 80) receives the result, while id
 * 85 always supplies the input. updateTSProxyList registers those record proxies,
 * initializeCompute binds their arrays, and evaluateRule then reads and writes them by step index.
 * The compute must therefore be initialized before any evaluation.
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordProxy;
import hec.data.Parameter;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.PairedValues;
import hec.model.RunTimeStep;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Vector;

public class InputTSBasedOpRule extends OpRule implements AsciiSerializable,
		Serializable, Cloneable {

	/**
	 * Array behind id 85, bound by initializeCompute; transient, so it is never serialized and
	 * must be bound again before evaluateRule runs.
	 */
	transient private doubleArrayContainer inputSeries;

	transient private doubleArrayContainer outputSeries;
	
	public InputTSBasedOpRule() {
		super();
		_valueRelease = new PairedValues();
	}
	
	public InputTSBasedOpRule(String str) {
		super(str);
		_valueRelease = new PairedValues();
	}

	@Override
	public String getDisplayName() {
		return super._controller.getElementOp().getOperationsElement().getName() + 
			" - " + getName();
	}
	
	@Override
	public void updateTSProxyList() {
		// A proxy is added only when none exists for that id, so repeated calls never create
		// duplicates; changing the limit type leaves the earlier output proxy in place.
		if (_limitType == LIMIT_MIN) {
			if (getTSRecordProxy(RssModelVariableConstants.FLOW_MIN_LIMIT) == null) {
				addTSRecordProxy(RssModelVariableConstants.FLOW_MIN_LIMIT);
			}
		} else if (_limitType == LIMIT_MAX) {
			if (getTSRecordProxy(RssModelVariableConstants.FLOW_MAX_LIMIT) == null) {
				addTSRecordProxy(RssModelVariableConstants.FLOW_MAX_LIMIT);
			}
		} else {
			if (getTSRecordProxy(RssModelVariableConstants.FLOW_SPEC_LIMIT) == null) {
				addTSRecordProxy(RssModelVariableConstants.FLOW_SPEC_LIMIT);
			}
		}

		if (getTSRecordProxy(INPUT_SERIES_ID) == null) {
			addTSRecordProxy(INPUT_SERIES_ID);
		}
	}
	
	@Override
	public Vector getActiveTSRecordProxies(Vector tsVector, int operationType) {
		TSRecordProxy tmp;
		// Appends to the caller's vector, or to a new one when it is null; operationType 0 yields
		// the output proxy for the current limit type, and any other value yields the input proxy.
		if (tsVector == null) {
			tsVector = new Vector();
		}

		if (operationType == 0) {
			if (_limitType == LIMIT_MIN) {
				if ((tmp = getTSRecordProxy(RssModelVariableConstants.FLOW_MIN_LIMIT)) != null) {
					tsVector.addElement(tmp);
				}
			} else if (_limitType == LIMIT_MAX) {
				if ((tmp = getTSRecordProxy(RssModelVariableConstants.FLOW_MAX_LIMIT)) != null) {
					tsVector.addElement(tmp);
				}
			} else {
				if ((tmp = getTSRecordProxy(RssModelVariableConstants.FLOW_SPEC_LIMIT)) != null) {
					tsVector.addElement(tmp);
				}
			}
		} else {
			if ((tmp = getTSRecordProxy(INPUT_SERIES_ID)) != null) {
				tsVector.addElement(tmp);
			}
		} 
		return tsVector;
	}
	
	/**
	 * Get the system timeseries arrays that will be needed for the result
	 * computations.
	 */
	@Override
	public boolean initializeCompute() {
		// Cleared first so that a failed initialization never leaves arrays from an earlier run
		// bound.
		inputSeries = null;
		outputSeries = null;

		if (!super.initializeCompute())
			return false;
		// Get the system time series arrays.
		if (_limitType == LIMIT_MIN) {
			outputSeries = getTSContainer(RssModelVariableConstants.FLOW_MIN_LIMIT);
		} else if (_limitType == LIMIT_MAX) {
			outputSeries = getTSContainer(RssModelVariableConstants.FLOW_MAX_LIMIT);
		} else {
			outputSeries = getTSContainer(RssModelVariableConstants.FLOW_SPEC_LIMIT);
		}
		inputSeries = getTSContainer(INPUT_SERIES_ID);
		if (inputSeries == null || outputSeries == null) {
			super._controller.getElementOp().getOperationsElement().getSystem()
					.printErrorMessage(
							"InputTSBasedOpRule.initializeCompute:"
									+ " Failed to load time series arrays");
			return false;
		}
		return true;
	}

	/**
	 * Evaluate the operations rules for the current simulation time step.
	 */
	@Override
	public OpValue evaluateRule(RunTimeStep step, double input) {
		if (_valueRelease == null) {
			return null;
		}
		OpValue op = null;
		// Both arrays are indexed by step.step without a null check, so initializeCompute must
		// have returned true for this run.
		double inputVal = inputSeries.array[step.step];
		double val = _valueRelease.interpolate(inputVal);
		// A NEGATIVE_INFINITY interpolation result counts as no value, and the output series is
		// left untouched.
		if (val == Double.NEGATIVE_INFINITY) {
			return null;
		}

		// The value is recorded before the rising/falling check, so a step that the check rejects
		// still keeps it in the output series.
		outputSeries.array[step.step] = val;
		if (super.getEnableRiseFallCondition()) {
			if (!super.checkRisingFallingCondition(step)) {
				return null;
			}
		}
		op = new OpValue();
		op.value = val;
		// Maps the limit type to op.type: LIMIT_MIN gives 0, LIMIT_MAX gives 2, and anything else
		// gives 1.
		if (_limitType == LIMIT_MIN) {
			op.type = 0;
		} else if (_limitType == LIMIT_MAX) {
			op.type = 2;
		} else {
			op.type = 1;
		}
		return op;
	}

	@Override
	public Object clone() {
		InputTSBasedOpRule theClone = null;
		theClone = (InputTSBasedOpRule) super.clone();
		
		// The clone gets the result of _valueRelease.clone() instead of the reference it took over
		// from super.clone().
		if (_valueRelease != null) {
			theClone._valueRelease = (PairedValues) _valueRelease.clone();
		}
		return theClone;
	}
	
	public void setParameterValueRelease(PairedValues valueRelease) {
		// A null argument is ignored, which keeps the table set in the constructor.
		if (valueRelease == null) {
			return;
		}
		_valueRelease = valueRelease;
	}
	
	public PairedValues getParameterValueRelease() {
		// Stamps the unit system and parameter ids onto the stored table on every call, and
		// callers receive that same object, not a copy.
		_valueRelease.setUnitSystem(super.getUnitSystem());
		_valueRelease.setParamXId(-1);
		_valueRelease.setParamYId(Parameter.PARAMID_FLOW);
		return _valueRelease;
	}
	
	public void setInterpolationType(int type) {
		_valueRelease.setInterpolationType(type);
	}
	
	public int getInterpolationType() {
		return _valueRelease.getInterpolationType();
	}
	
	public int getLimitType() {
		return _limitType;
	}
	
	/** 0 minimum, 1 specified, 2 maximum, from the limit type, as evaluateRule types its values */
	@Override
	public int getRuleLimitType() {
		return ReleaseFuncOpRule.ruleLimitType(_limitType);
	}
	
	public void setLimitType(int limitType) {
		// Values other than the three constants are ignored; for example, setLimitType(5) leaves a
		// new rule at 0, LIMIT_NONE.
		if (limitType != LIMIT_MIN && limitType != LIMIT_MAX && limitType != LIMIT_NONE) {
			return;
		}
		_limitType = limitType;
	}
	
	public String getParameterName() {
		return _parameterName;
	}
	
	public void setParameterName(String ts) {
		_parameterName = ts;
	}
	
	public String getInputName() {
		return _inputName;
	}
	
	public void setInputName(String ts) {
		_inputName = ts;
	}
	
	@Override
	public Object getFieldObject(Field field) {
		Object result = null;
		try {
			// Reads the field by reflection; if this class cannot access it, the lookup goes to
			// OpRule instead.
			result = field.get(this);
		} catch (IllegalAccessException e) {
			return super.getFieldObject(field);
		}
		return result;
	}

	@Override
	public boolean setFieldObject(Field field, Object obj) {
		try {
			field.set(this, obj);
		} catch (IllegalAccessException e) {
			// Also defers to the superclass when the value's type does not fit the field.
			return super.setFieldObject(field, obj);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(field, obj);
		}
		return true;
	}
	
	public static final int LIMIT_MIN = -1;
	public static final int LIMIT_MAX = 1;
	public static final int LIMIT_NONE = 0;
	
	private PairedValues _valueRelease;
	private int _limitType;
	private String _parameterName = "";
	private String _inputName = "";
}
