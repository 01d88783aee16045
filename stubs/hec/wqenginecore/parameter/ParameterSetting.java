/*
 * Stand-in for the maker's interface hec.wqenginecore.parameter.ParameterSetting (not obtainable).
 * Own code, written from the callers: the value given to one parameter.
 */
package hec.wqenginecore.parameter;

public interface ParameterSetting {

	int getParameterId();

	Double getTheta();
}
