/*
 * Stand-in for the maker's interface hec.wqenginecore.parameter.ParameterOption (not obtainable).
 * Own code, written from the callers: a choice among numbered options a library defines.
 */
package hec.wqenginecore.parameter;

import java.util.Map;

public interface ParameterOption {

	int getId();

	int getGroupId();

	/** option number to label */
	Map<Integer, String> getOptions();
}
