/*
 * Pairs an owner with a value on top of RecordBase; copyFrom takes over the first and second
 * fields and the element pair of another record.
 */
package hec.rss.model;

public class StateRecord extends RecordBase {
	public RecordOwner owner;
	public Object value;

	public StateRecord() {
	}

	public StateRecord(RecordOwner owner) {
		this.owner = owner;
	}

	public StateRecord(RecordOwner owner, Object value) {
		this.owner = owner;
		this.value = value;
	}

	public void copyFrom(RecordBase source) {
		// A null source clears the fields.
		if (source == null) {
			second = null;
			first = null;
			element = null;
			this.source = null;
		} else {
			second = source.second;
			first = source.first;
			element = source.element;
			this.source = source.source;
		}
	}
}
