/*
 * The value of a control structure the operations set (a flow): its current value, the limits it
 * is held within (minimum, maximum, largest increase and decrease from one step to the next) and
 * the series of its value by step. getValue gives the value of a step: the series' value (else the
 * current value), bounded by its controller's rules when it has one, held within the limits, and
 * keeps it.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;

import rma.util.RMAConst;

public class AdjustableParameter implements Cloneable {

	protected transient ControlStructure _function;
	protected transient Controller _controller;
	protected String _name = "";
	protected double _value = 0.0;
	protected double _minValue = 0.0;
	protected double _maxValue = Double.MAX_VALUE;
	protected double _maxRateOfIncrease = Double.MAX_VALUE;
	protected double _maxRateOfDecrease = Double.MAX_VALUE;
	protected transient doubleArrayContainer _valueTS;

	public AdjustableParameter() {
	}

	public AdjustableParameter(ControlStructure function) {
		_function = function;
	}

	public void setFunction(ControlStructure function) {
		_function = function;
	}

	public ControlStructure getFunction() {
		return _function;
	}

	public void setController(Controller controller) {
		_controller = controller;
	}

	public Controller getController() {
		return _controller;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public double getMinValue() {
		return _minValue;
	}

	public void setMinValue(double v) {
		_minValue = v;
	}

	public double getMaxValue() {
		return _maxValue;
	}

	public void setMaxValue(double v) {
		_maxValue = v;
	}

	public void setMaxRateOfIncrease(double v) {
		_maxRateOfIncrease = v;
	}

	public void setMaxRateOfDecrease(double v) {
		_maxRateOfDecrease = v;
	}

	/** sets the current value */
	public void setValue(double v) {
		_value = v;
	}

	/** the current value (the last one given or computed) */
	public double getValue() {
		return _value;
	}

	/** the series of the value by step */
	public void setValueTSContainer(doubleArrayContainer c) {
		_valueTS = c;
	}

	/** sets the value of a step (in the series when there is one) and the current value */
	public void setValue(RunTimeStep step, double v) {
		_value = v;
		if (_valueTS != null && _valueTS.array != null && step.step < _valueTS.array.length) {
			_valueTS.array[step.step] = v;
		}
	}

	/** whether a rate limit is in force (a positive finite value) */
	private static boolean limits(double rate) {
		return rate > 0.0 && rate < Double.MAX_VALUE && !Double.isInfinite(rate);
	}

	/**
	 * The value of the step, bounded by the controller's rules when there is one, held within the
	 * limits; also kept as the current value.
	 */
	public double getValue(RunTimeStep step) {
		double v = _value;
		double prev = Double.NaN;
		if (_valueTS != null && _valueTS.array != null && step.step < _valueTS.array.length) {
			double s = _valueTS.array[step.step];
			if (RMAConst.isValidValue(s)) {
				v = s;
			}
			if (step.step > 0) {
				prev = _valueTS.array[step.step - 1];
			}
		}
		if (_controller != null) {
			v = _controller.getControlledValue(step, v);
		}
		if (RMAConst.isValidValue(prev)) {
			if (limits(_maxRateOfIncrease) && v > prev + _maxRateOfIncrease) {
				v = prev + _maxRateOfIncrease;
			}
			if (limits(_maxRateOfDecrease) && v < prev - _maxRateOfDecrease) {
				v = prev - _maxRateOfDecrease;
			}
		}
		if (v > _maxValue) {
			v = _maxValue;
		}
		if (v < _minValue) {
			v = _minValue;
		}
		setValue(step, v);
		return v;
	}

	/** the value the operations ask for at the step, held within the limits */
	public double getControlledValue(RunTimeStep step) {
		return getValue(step);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
