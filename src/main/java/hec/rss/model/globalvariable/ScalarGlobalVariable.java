/*
 * A scalar global variable: one value of a data type (a number, a date, a day of the week...),
 * with the parameter it measures.
 */
package hec.rss.model.globalvariable;

public class ScalarGlobalVariable extends GlobalVariable {

	private ScalarDataType _dataType;
	private String _parameter;
	private Object _value;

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

	public String getParameter() {
		return _parameter;
	}

	public Object getValue_2() {
		return _value;
	}

	public void setValue(Object value) {
		_value = value;
	}
}
