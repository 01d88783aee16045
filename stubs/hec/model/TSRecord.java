/*
 * Stand-in for the maker's interface hec.model.TSRecord (not obtainable). Own code, written from
 * the callers: one time-series record: a name (its location), parameter, model variable id,
 * units and units type ("INST-VAL", "PER-AVER", ...), the record file and pathname it is kept in,
 * and its values with their times (HecTime minutes) once loaded.
 */
package hec.model;

import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;

public interface TSRecord {

	String getName();

	String getParamName();

	void setParamName(String paramName);

	int getVariableId();

	String getUnits();

	String getUnitsType();

	String getDSSFilename();

	void setDSSFilename(String fileName);

	String getDSSPathname();

	/** Reads the values from start to end (inclusive) from the record file. */
	void loadTSData(HecTime start, HecTime end);

	/** Writes the values to the record file; false when that fails. */
	boolean writeTSData();

	/** The values (loaded first if need be); null when there are none. */
	double[] getTSArray();

	/** The holder of the values (the same object for the life of the record). */
	doubleArrayContainer getTSContainer();

	/** The times of the values, HecTime minutes; null when not loaded. */
	int[] getTimeArray();

	/** The value at the index. */
	double getValue(int index);

	/**
	 * The values at start, start + interval, ... up to end (interval in minutes), read from the
	 * record's values.
	 */
	double[] getInterpolatedTSArray(HecTime start, HecTime end, int intervalMinutes);
}
