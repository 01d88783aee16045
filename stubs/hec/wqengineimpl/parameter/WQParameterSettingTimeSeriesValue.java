/*
 * Stand-in for the maker's class hec.wqengineimpl.parameter.WQParameterSettingTimeSeriesValue (not
 * obtainable). Own code, written from the callers: a parameter value given as a time series, of
 * one of the WQParameterTimeSeriesType kinds.
 */
package hec.wqengineimpl.parameter;

import hec.wqenginecore.parameter.WQParameterTimeSeriesType;
import hec.wqenginecore.parameter.WQParameterType;

public abstract class WQParameterSettingTimeSeriesValue<T> extends WQParameterSettingValue<T> {

	protected WQParameterSettingTimeSeriesValue() {
	}

	public abstract WQParameterTimeSeriesType getTimeSeriesType();

	@Override
	public WQParameterType getType() {
		return WQParameterType.TimeSeries;
	}
}
