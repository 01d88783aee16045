/*
 * The time-series record class of the program: the server registers it (RssRMIServer), so the
 * records its data sets make are of this class. Adds a deep copy (the copy constructor and
 * copyInto: values, times and settings), which the operation-support plug-in uses to work on a
 * record's values without changing the record.
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordImpl;
import hec.heclib.util.HecTime;

public class RssTSRecordImpl extends TSRecordImpl {

	public RssTSRecordImpl() {
	}

	/** a copy of the record */
	public RssTSRecordImpl(RssTSRecordImpl other) {
		other.copyInto(this);
	}

	/** copies the record's values, times and settings into the other record */
	public void copyInto(RssTSRecordImpl other) {
		other._name = _name;
		other._description = _description;
		other._paramName = _paramName;
		other._variableId = _variableId;
		other._units = _units;
		other._unitsType = _unitsType;
		other._dssFilename = _dssFilename;
		other._dssPathname = _dssPathname;
		other._values.array = _values.array == null ? null : _values.array.clone();
		other._values.length = _values.length;
		other._times = _times == null ? null : _times.clone();
		other._interval = _interval;
		other._startTime = _startTime == null ? null : new HecTime(_startTime);
		other._endTime = _endTime == null ? null : new HecTime(_endTime);
	}
}
