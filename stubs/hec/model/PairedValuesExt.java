/*
 * Stand-in for the maker's class hec.model.PairedValuesExt (not obtainable). Own code, written
 * from the callers: a PairedValues table (the callers name the type only).
 */
package hec.model;

public class PairedValuesExt extends PairedValues {

	public PairedValuesExt() {
	}
}
