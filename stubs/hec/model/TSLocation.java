/*
 * Stand-in for the maker's interface hec.model.TSLocation (not obtainable). Own code, written from
 * the callers: a place that owns time series, the parent of a TSRecordProxy (network elements,
 * their functions and nodes).
 */
package hec.model;

public interface TSLocation {
}
