/*
 * Stand-in for the maker's interface hec.wqenginecore.parameter.ParameterSettingValue (not
 * obtainable). Own code, written from the callers: the value of a parameter setting, of one kind.
 */
package hec.wqenginecore.parameter;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME)
public interface ParameterSettingValue<T> {

	WQParameterType getType();

	T getValue();
}
