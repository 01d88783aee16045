/*
 * Stand-in for the maker's class hec.io.AbstractDataStorage (not obtainable). Own code: the base
 * of data stores; subclasses do the work.
 */
package hec.io;

public abstract class AbstractDataStorage implements DataStorage {

	protected AbstractDataStorage() {
	}

	@Override
	public abstract boolean init();

	@Override
	public abstract boolean storeObject(Object obj);

	@Override
	public abstract Object[] getDataObjectIdList(String className);
}
