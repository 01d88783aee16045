/*
 * Stand-in for the maker's enum hec.wqenginecore.parameter.WQParameterType (not obtainable). Own
 * code, written from the callers: the kinds of parameter values.
 */
package hec.wqenginecore.parameter;

public enum WQParameterType {
	/** a single number */
	Value,
	/** a seasonal table */
	Table,
	/** a time series */
	TimeSeries
}
