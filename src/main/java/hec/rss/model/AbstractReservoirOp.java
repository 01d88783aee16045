/*
 * Base of the reservoir-system operations kept in a data storage: the stored object's id and
 * name (from DataObject), its index in the network, a modified flag, and the load state against
 * the data list that holds the stored copy.
 */
package hec.rss.model;

import hec.model.DataObject;

import java.lang.reflect.Field;

public abstract class AbstractReservoirOp extends DataObject implements Cloneable {

	/**
	 * Where the stored copy of an object is loaded from.
	 */
	public interface DataSource {
		/**
		 * The stored copy of the object, or null.
		 */
		Object loadObject(DataObject object);
	}

	protected transient DataSource _dataList;
	protected transient boolean _loaded = false;
	protected transient boolean _outOfDateData = false;
	private int _index = -1;
	private transient boolean _modified = false;

	public AbstractReservoirOp() {
		super();
	}

	/**
	 * Completes a load; subclasses copy the stored data in first. True when the object is usable.
	 */
	public boolean loadData() {
		_outOfDateData = false;
		return true;
	}

	/**
	 * Copies the stored identity (id, name and index) of the other object.
	 */
	public void copyInto(DataObject other) {
		if (other == null) {
			return;
		}
		setId(other.getId());
		setName(other.getName());
		if (other instanceof AbstractReservoirOp) {
			_index = ((AbstractReservoirOp) other)._index;
		}
	}

	public int getIndex() {
		return _index;
	}

	public void setIndex(int index) {
		_index = index;
	}

	public boolean isModified() {
		return _modified;
	}

	public void setModified(boolean modified) {
		_modified = modified;
	}

	public Object getFieldObject(Field field) {
		try {
			return field.get(this);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	public boolean setFieldObject(Field field, Object value) {
		try {
			field.set(this, value);
			return true;
		} catch (IllegalAccessException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
