/*
 * Stand-in for the maker's class hec.wqenginecore.WQParamTimeVarData (not obtainable). Own code,
 * written from the callers: the engine's record of a time-varying parameter.
 */
package hec.wqenginecore;

public class WQParamTimeVarData {

	public String paramName;

	public WQParamTimeVarData(String paramName) {
		this.paramName = paramName;
	}
}
