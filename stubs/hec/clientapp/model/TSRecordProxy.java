/*
 * Stand-in for the maker's class hec.clientapp.model.TSRecordProxy (not obtainable). Own code,
 * written from the callers: a handle on one time-series record of a data set: the record's name
 * (its location's key), parameter, model variable id, units, record file and pathname, an input
 * flag, a display name and the location (TSLocation) that owns it. The pathname is empty text
 * until one is given.
 *
 * getTSRecord() gives the record: the data set's record of that name and variable (TSDataSet
 * makes and keeps one for the proxy when it has none); without a data set, a record of the
 * proxy's own. The record is kept until the proxy is given another data set. getTSContainer() and
 * getTSArray() are the record's values.
 */
package hec.clientapp.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.TSLocation;
import hec.model.TSRecord;

public class TSRecordProxy {

	private String _name;
	private String _fullName;
	private String _paramName;
	private int _variableId = -1;
	private String _units;
	private String _dssFilename;
	private String _dssPathname = "";
	private boolean _input;
	private TSLocation _parent;
	private TSDataSet _tsDataSet;
	private TSRecord _record;

	public TSRecordProxy() {
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	/** The name to show: the full name when set, else the name. */
	public String getDisplayName() {
		return _fullName != null ? _fullName : _name;
	}

	public void setFullName(String fullName) {
		_fullName = fullName;
	}

	public String getParamName() {
		return _paramName;
	}

	public void setParamName(String paramName) {
		_paramName = paramName;
	}

	public int getVariableId() {
		return _variableId;
	}

	public void setVariableId(int variableId) {
		_variableId = variableId;
	}

	public String getUnits() {
		return _units;
	}

	public void setUnits(String units) {
		_units = units;
	}

	public String getDSSFilename() {
		return _dssFilename;
	}

	public void setDSSFilename(String fileName) {
		_dssFilename = fileName;
	}

	public String getDSSPathname() {
		return _dssPathname;
	}

	public void setDSSPathname(String pathname) {
		_dssPathname = pathname;
	}

	public boolean isInput() {
		return _input;
	}

	public void setInput(boolean input) {
		_input = input;
	}

	public TSLocation getParent() {
		return _parent;
	}

	public void setParent(TSLocation parent) {
		_parent = parent;
	}

	public TSDataSet getTSDataSet() {
		return _tsDataSet;
	}

	/** Binds the proxy to a data set; its record is looked up there again. */
	public void setTSDataSet(TSDataSet dataSet) {
		if (dataSet != _tsDataSet) {
			_record = null;
		}
		_tsDataSet = dataSet;
	}

	/** The record (see the class comment). */
	public TSRecord getTSRecord() {
		if (_record == null) {
			if (_tsDataSet != null) {
				_record = _tsDataSet.getTSRecord(this);
			} else {
				TSRecordImpl record = TSRecordImplFactory.newTSRecord();
				TSDataSet.describe(record, this);
				_record = record;
			}
		}
		return _record;
	}

	/** The record's values holder; null without a record. */
	public doubleArrayContainer getTSContainer() {
		TSRecord record = getTSRecord();
		return record == null ? null : record.getTSContainer();
	}

	/** The record's values; null without any. */
	public double[] getTSArray() {
		doubleArrayContainer container = getTSContainer();
		return container == null ? null : container.array;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
