/*
 * Stand-in for the maker's class hec.wqengineimpl.parameter.WQParameterSettingStateVariableValue
 * (not obtainable). Own code, written from the callers: a time-series parameter value taken from
 * a state variable of the engine.
 */
package hec.wqengineimpl.parameter;

import hec.wqenginecore.StateVariableIdentifier;
import hec.wqenginecore.parameter.WQParameterTimeSeriesType;

public class WQParameterSettingStateVariableValue extends WQParameterSettingTimeSeriesValue<StateVariableIdentifier> {

	private StateVariableIdentifier value;

	public WQParameterSettingStateVariableValue() {
	}

	@Override
	public WQParameterTimeSeriesType getTimeSeriesType() {
		return WQParameterTimeSeriesType.StateVariable;
	}

	@Override
	public StateVariableIdentifier getValue() {
		return value;
	}

	public void setValue(StateVariableIdentifier value) {
		this.value = value;
	}
}
