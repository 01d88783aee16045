/*
 * Stand-in for the maker's class hec.model.DataObject (not obtainable). Own code, written from the
 * callers: an object kept in a data storage (hec.io.DataStorage), identified there by a long id,
 * with a name. The protected fields are read by subclasses.
 */
package hec.model;

public class DataObject {

	protected long _id;
	protected String _name;

	public DataObject() {
	}

	public long getId() {
		return _id;
	}

	public void setId(long id) {
		_id = id;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	@Override
	public String toString() {
		return getName();
	}
}
