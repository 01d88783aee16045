/*
 * Stand-in for the maker's enum hec.wqenginecore.parameter.WQParameterTimeSeriesType (not
 * obtainable). Own code, written from the callers: where a time-series parameter value comes from.
 */
package hec.wqenginecore.parameter;

public enum WQParameterTimeSeriesType {
	/** a DSS record */
	DSS,
	/** a state variable of the engine */
	StateVariable
}
