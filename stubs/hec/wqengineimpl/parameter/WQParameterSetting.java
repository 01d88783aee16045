/*
 * Stand-in for the maker's class hec.wqengineimpl.parameter.WQParameterSetting (not obtainable).
 * Own code, written from the callers: the value and theta given to one parameter (by id).
 */
package hec.wqengineimpl.parameter;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.parameter.ParameterSetting;
import hec.wqenginecore.parameter.WQParameterType;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class WQParameterSetting implements ParameterSetting {

	private int parameterId;
	private WQParameterSettingValue<?> parameterValue;
	private Double theta;

	private WQParameterSetting() {
	}

	public WQParameterSetting(int parameterId) {
		this.parameterId = parameterId;
	}

	@Override
	public int getParameterId() {
		return parameterId;
	}

	public WQParameterSettingValue<?> getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(WQParameterSettingValue<?> value) {
		parameterValue = value;
	}

	/** The kind of the value, null without a value. */
	public WQParameterType getType() {
		return parameterValue == null ? null : parameterValue.getType();
	}

	@Override
	public Double getTheta() {
		return theta;
	}

	public void setTheta(Double theta) {
		this.theta = theta;
	}
}
