/*
 * Stand-in for the maker's interface hec.wqenginecore.PairedDataProvider (not obtainable). Own code,
 * written from the callers: supplies the engine with the paired data (curves) of a data source.
 */
package hec.wqenginecore;

public interface PairedDataProvider {
}
