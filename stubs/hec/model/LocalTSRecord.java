/*
 * Stand-in for the maker's interface hec.model.LocalTSRecord (not obtainable). Own code, written
 * from the callers: a time-series record kept in memory by a script (not bound to a data set).
 */
package hec.model;

public interface LocalTSRecord extends TSRecord {
}
