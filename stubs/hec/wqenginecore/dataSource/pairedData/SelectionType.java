/*
 * Stand-in for the maker's enum hec.wqenginecore.dataSource.pairedData.SelectionType (not
 * obtainable). Own code, written from the callers: which paired-data record of a series is used.
 */
package hec.wqenginecore.dataSource.pairedData;

public enum SelectionType {
	/** the record closest to the start of the run */
	UseClosestToStart,
	/** the record the user selected */
	UseSelectedRecord
}
