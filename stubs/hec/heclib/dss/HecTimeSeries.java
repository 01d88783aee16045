/*
 * Stand-in for the maker's class hec.heclib.dss.HecTimeSeries (not obtainable). Own code: reads
 * and writes a time-series record through the stand-in record store (see RecordFile).
 */
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

public class HecTimeSeries {

	private String _fileName;
	private String _pathname;
	private HecTime _startTime;
	private HecTime _endTime;

	public HecTimeSeries() {
	}

	public void setDSSFileName(String fileName) {
		_fileName = fileName;
	}

	public void setPathname(String pathname) {
		_pathname = pathname;
	}

	public void setStartTime(HecTime start) {
		_startTime = start == null ? null : new HecTime(start);
	}

	public void setEndTime(HecTime end) {
		_endTime = end == null ? null : new HecTime(end);
	}

	/**
	 * Fills tsc (times, values, units, type, names) with the record, within the time window when
	 * one was set; trim drops missing values at both ends. The file and pathname are those set
	 * here, or else the container's fileName and fullName. Returns 0, -1 when the record holds no
	 * values in the window, -2 when there is no such record, -3 when the file cannot be read.
	 */
	public int read(TimeSeriesContainer tsc, boolean trim) {
		String file = _fileName != null ? _fileName : tsc.fileName;
		String path = _pathname != null ? _pathname : tsc.fullName;
		return RecordFile.readTimeSeries(file, path, _startTime, _endTime, trim, tsc);
	}

	/**
	 * Writes tsc to the file set here (or its fileName) under its fullName; values already stored
	 * outside its first-to-last time are kept. Returns 0, or a negative status.
	 */
	public int write(TimeSeriesContainer tsc) {
		String file = _fileName != null ? _fileName : tsc.fileName;
		return RecordFile.writeTimeSeries(file, tsc);
	}

	/** Nothing stays open between calls. */
	public void close() {
	}
}
