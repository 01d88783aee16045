/*
 * Stand-in for the maker's class hec.model.DataStruct (not obtainable). Own code, written from the
 * callers: the stored data structures a data storage or data list hands out (their arrays are
 * DataStruct[] and are read as DataObject[], so a DataStruct is a DataObject).
 */
package hec.model;

public class DataStruct extends DataObject {

	public DataStruct() {
	}
}
