/*
 * Stand-in for the maker's class hec.heclib.dss.HecPairedData (not obtainable). Own code: reads
 * and writes a paired-data record through the stand-in record store (see RecordFile).
 */
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;

public class HecPairedData {

	private String _fileName;
	private String _pathname;
	private HecTime _startTime;
	private HecTime _endTime;

	public HecPairedData() {
	}

	public void setDSSFileName(String fileName) {
		_fileName = fileName;
	}

	public void setPathname(String pathname) {
		_pathname = pathname;
	}

	/** Kept with the request; a paired-data record has no times to cut. */
	public void setStartTime(HecTime start) {
		_startTime = start;
	}

	/** Kept with the request; a paired-data record has no times to cut. */
	public void setEndTime(HecTime end) {
		_endTime = end;
	}

	/**
	 * Fills pdc with the record. The file and pathname are those set here, or else the
	 * container's fileName and fullName. Returns 0, -2 when there is no such record, -3 when the
	 * file cannot be read.
	 */
	public int read(PairedDataContainer pdc) {
		String file = _fileName != null ? _fileName : pdc.fileName;
		String path = _pathname != null ? _pathname : pdc.fullName;
		return RecordFile.readPairedData(file, path, pdc);
	}

	/** Writes pdc to the file set here (or its fileName) under its fullName. Returns 0 or a negative status. */
	public int write(PairedDataContainer pdc) {
		String file = _fileName != null ? _fileName : pdc.fileName;
		return RecordFile.writePairedData(file, pdc);
	}

	/** Nothing stays open between calls. */
	public void close() {
	}
}
