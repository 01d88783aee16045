/*
 * Stand-in for the maker's class hec.wqengineimpl.parameter.WQParameterSettingDSSValue (not
 * obtainable). Own code, written from the callers: a time-series parameter value read from DSS.
 */
package hec.wqengineimpl.parameter;

import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.parameter.WQParameterTimeSeriesType;

public class WQParameterSettingDSSValue extends WQParameterSettingTimeSeriesValue<DssData> {

	private DssData value;

	public WQParameterSettingDSSValue() {
	}

	@Override
	public WQParameterTimeSeriesType getTimeSeriesType() {
		return WQParameterTimeSeriesType.DSS;
	}

	@Override
	public DssData getValue() {
		return value;
	}

	public void setValue(DssData value) {
		this.value = value;
	}
}
