/*
 * Stand-in for the maker's class hec.io.DSSIdentifier (not obtainable). Own code: names one
 * record: the record file, its pathname, an optional time window and units.
 */
package hec.io;

import hec.heclib.util.HecTime;

public class DSSIdentifier {

	private String _fileName;
	private String _dssPath;
	private HecTime _startTime;
	private HecTime _endTime;
	private String _units;

	public DSSIdentifier() {
	}

	public DSSIdentifier(String fileName, String dssPath) {
		_fileName = fileName;
		_dssPath = dssPath;
	}

	public String getFileName() {
		return _fileName;
	}

	public void setFileName(String fileName) {
		_fileName = fileName;
	}

	public String getDSSPath() {
		return _dssPath;
	}

	public void setDSSPath(String dssPath) {
		_dssPath = dssPath;
	}

	/** The window to read (either may be null for an open end). */
	public void setTimeWindow(HecTime start, HecTime end) {
		_startTime = start == null ? null : new HecTime(start);
		_endTime = end == null ? null : new HecTime(end);
	}

	public HecTime getStartTime() {
		return _startTime;
	}

	public HecTime getEndTime() {
		return _endTime;
	}

	public String getUnits() {
		return _units;
	}

	public void setUnits(String units) {
		_units = units;
	}

	@Override
	public String toString() {
		return _fileName + ":" + _dssPath;
	}
}
