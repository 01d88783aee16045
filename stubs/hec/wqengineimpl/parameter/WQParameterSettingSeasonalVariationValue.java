/*
 * Stand-in for the maker's class hec.wqengineimpl.parameter.WQParameterSettingSeasonalVariationValue
 * (not obtainable). Own code, written from the callers: a parameter value given as a seasonal table.
 */
package hec.wqengineimpl.parameter;

import hec.wqenginecore.SeasonalVariationData;
import hec.wqenginecore.parameter.WQParameterType;

public class WQParameterSettingSeasonalVariationValue extends WQParameterSettingValue<SeasonalVariationData> {

	private SeasonalVariationData value;

	public WQParameterSettingSeasonalVariationValue() {
	}

	@Override
	public WQParameterType getType() {
		return WQParameterType.Table;
	}

	@Override
	public SeasonalVariationData getValue() {
		return value;
	}

	public void setValue(SeasonalVariationData value) {
		this.value = value;
	}
}
