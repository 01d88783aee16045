/*
 * Stand-in for the maker's class hec.wqengineimpl.parameter.WQParameterSettingValue (not
 * obtainable). Own code, written from the callers: the base of the kinds of parameter values.
 */
package hec.wqengineimpl.parameter;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import hec.wqenginecore.parameter.ParameterSettingValue;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public abstract class WQParameterSettingValue<T> implements ParameterSettingValue<T> {

	protected WQParameterSettingValue() {
	}
}
