/*
 * Stand-in for the maker's interface hec.io.DataStorage (not obtainable). Own code: a store of
 * data objects.
 */
package hec.io;

public interface DataStorage {

	/** Reads the store; false when it could not. */
	boolean init();

	/** Stores (adds or replaces) the object; false when it could not. */
	boolean storeObject(Object obj);

	/** The stored objects of the named class (an array of that class's supertype). */
	Object[] getDataObjectIdList(String className);
}
