/*
 * Stand-in for the maker's class hec.wqengineimpl.parameter.WQParameterSettingDoubleValue (not
 * obtainable). Own code, written from the callers: a parameter value that is a single number.
 */
package hec.wqengineimpl.parameter;

import hec.wqenginecore.parameter.WQParameterType;

public class WQParameterSettingDoubleValue extends WQParameterSettingValue<Double> {

	private Double value;

	public WQParameterSettingDoubleValue() {
	}

	public WQParameterSettingDoubleValue(double value) {
		this.value = value;
	}

	@Override
	public WQParameterType getType() {
		return WQParameterType.Value;
	}

	@Override
	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}
}
