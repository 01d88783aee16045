/*
 * Stand-in for the maker's class hec.model.DataObjectProxy (not obtainable). Own code, written
 * from the callers: the index entry of one stored DataObject (class name, id and name in public
 * fields, which the storage's index file keeps) and, while it is in memory, the object itself.
 * Storages put proxies into the DataStruct arrays they hand out, so a proxy is a DataStruct.
 */
package hec.model;

public class DataObjectProxy extends DataStruct {

	public String className;
	public long id;
	public String name;
	/** The object itself while it is in memory; not part of the stored index. */
	private transient DataStruct _data;

	public DataObjectProxy() {
	}

	/** The entry of the given object (and the object itself when it is a DataStruct). */
	public DataObjectProxy(DataObject data) {
		className = data.getClass().getName();
		id = data.getId();
		name = data.getName();
		if (data instanceof DataStruct) {
			_data = (DataStruct) data;
		}
	}

	/** The object this entry refers to, or null when it has not been read into memory. */
	public DataStruct getData() {
		return _data;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
