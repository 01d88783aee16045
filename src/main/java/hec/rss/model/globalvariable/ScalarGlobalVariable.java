/*
 * A scalar global variable: one value of a data type (a number, a date, a day of the week...),
 * with the parameter it measures and the bounds the value must keep to.
 */
package hec.rss.model.globalvariable;

public class ScalarGlobalVariable extends GlobalVariable {

	private ScalarDataType _dataType;
	private String _parameter;
	private Object _value;
	/** The bounds of the value as the user gave them; null: none. */
	private String _minimum;
	private String _maximum;

	public ScalarGlobalVariable(String name, ScalarDataType dataType, String parameter, Object value) {
		super(name);
		_dataType = dataType;
		_parameter = parameter;
		_value = value;
	}

	@Override
	public GlobalVariableType getType() {
		return GlobalVariableType.SCALAR;
	}

	public ScalarDataType getDataType() {
		return _dataType;
	}

	public void setDataType(ScalarDataType dataType) {
		_dataType = dataType;
	}

	public String getParameter() {
		return _parameter;
	}

	public void setParameter(String parameter) {
		_parameter = parameter;
	}

	public String getMinimum() {
		return _minimum;
	}

	public void setMinimum(String minimum) {
		_minimum = minimum;
	}

	public String getMaximum() {
		return _maximum;
	}

	public void setMaximum(String maximum) {
		_maximum = maximum;
	}

	public Object getValue_2() {
		return _value;
	}

	public void setValue(Object value) {
		_value = value;
	}
}
