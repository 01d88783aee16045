/*
 * Stand-in for the maker's class hec.data.ParamDouble (not obtainable). Own code: a double tagged
 * with a parameter id (see Parameter), the unit system it is in (1 English, 2 SI, 0 not set) and
 * a display precision (decimal places, -1 not set).
 */
package hec.data;

public class ParamDouble implements Cloneable {

	private double _value;
	private int _parameterId;
	private int _unitSystem;
	private int _precision = -1;

	public ParamDouble(double value, int parameterId) {
		_value = value;
		_parameterId = parameterId;
	}

	public ParamDouble(double value, int parameterId, int unitSystem) {
		this(value, parameterId);
		_unitSystem = unitSystem;
	}

	public ParamDouble(double value, int parameterId, int unitSystem, int precision) {
		this(value, parameterId, unitSystem);
		_precision = precision;
	}

	public double getValue() {
		return _value;
	}

	public void setValue(double value) {
		_value = value;
	}

	public int getParameterId() {
		return _parameterId;
	}

	public void setParameterId(int parameterId) {
		_parameterId = parameterId;
	}

	public int getUnitSystem() {
		return _unitSystem;
	}

	public int getPrecision() {
		return _precision;
	}

	public void setPrecision(int precision) {
		_precision = precision;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/** The value, with the precision's decimal places when one is set. */
	@Override
	public String toString() {
		if (_precision >= 0 && !Double.isNaN(_value) && !Double.isInfinite(_value)) {
			return String.format("%." + _precision + "f", _value);
		}
		return Double.toString(_value);
	}
}
