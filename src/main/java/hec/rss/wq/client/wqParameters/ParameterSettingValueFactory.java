/*
 * Turns a parameter type into a new setting value for that type: Table yields a seasonal variation
 * value, TimeSeries a DSS value, and any other type a double value.
 */
package hec.rss.wq.client.wqParameters;

import hec.wqenginecore.parameter.WQParameterType;
import hec.wqengineimpl.parameter.WQParameterSettingDSSValue;
import hec.wqengineimpl.parameter.WQParameterSettingDoubleValue;
import hec.wqengineimpl.parameter.WQParameterSettingSeasonalVariationValue;
import hec.wqengineimpl.parameter.WQParameterSettingValue;

final class ParameterSettingValueFactory
{
	/**
	 * The default branch covers every remaining constant, so no case is listed for Value.
	 */
	@SuppressWarnings("incomplete-switch")
	static WQParameterSettingValue<?> createSettingValue(WQParameterType type)
	{
		WQParameterSettingValue<?> result;
		switch (type)
		{
		case Table:
				result = new WQParameterSettingSeasonalVariationValue();
				break;
			case TimeSeries:
				result = new WQParameterSettingDSSValue();
				break;
			default:
				// Negative infinity is the same value ParameterSettingsModel.resize writes into
				// every theta before any is set.
				result = new WQParameterSettingDoubleValue(Double.NEGATIVE_INFINITY);
				break;
		}	

		return result;
	}
}
