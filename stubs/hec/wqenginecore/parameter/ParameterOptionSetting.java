/*
 * Stand-in for the maker's interface hec.wqenginecore.parameter.ParameterOptionSetting (not
 * obtainable). Own code, written from the callers: the option chosen for a parameter option.
 */
package hec.wqenginecore.parameter;

public interface ParameterOptionSetting {

	Integer getOption();
}
