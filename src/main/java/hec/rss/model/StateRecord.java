/*
 * Pairs an owner with a value on top of RecordBase; copyFrom takes over only the first and second
 * fields of another record.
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
		// A null source clears both fields.
		if (source == null) {
			second = null;
			first = null;
		} else {
			second = source.second;
			first = source.first;
		}
	}
}
