/*
 * The time-series record class of the program (the server registers it as the class its data
 * sets make): a record kept in a record file, which can be copied, names, file, window and values
 * alike, so that edits to the copy leave the source record as it is.
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordImpl;

public class RssTSRecordImpl extends TSRecordImpl {

	public RssTSRecordImpl() {
	}

	public RssTSRecordImpl(RssTSRecordImpl source) {
		source.copyInto(this);
	}

	/** copies this record's names, file, window and values (arrays of its own) into the other */
	public void copyInto(RssTSRecordImpl copy) {
		copy._name = _name;
		copy._description = _description;
		copy._paramName = _paramName;
		copy._variableId = _variableId;
		copy._units = _units;
		copy._unitsType = _unitsType;
		copy._dssFilename = _dssFilename;
		copy._dssPathname = _dssPathname;
		copy.setTimeWindow(_startTime, _endTime);
		copy._interval = _interval;
		copy._times = _times == null ? null : _times.clone();
		copy._values.array = _values.array == null ? null : _values.array.clone();
		copy._values.length = _values.length;
	}
}
