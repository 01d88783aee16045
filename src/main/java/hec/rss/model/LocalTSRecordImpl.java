/*
 * A time series a script keeps for itself (TSRecordRegistry builds it for localTimeSeriesNew): a
 * record held in memory, either a number of steps filled with one value or a copy of a time-series
 * container (its values, times, parameter, units and pathname). It is a TSRecordImpl, so a script
 * can still write it to a record file (StateVariable.localTimeSeriesWrite), and scripts read and
 * write its values per step as they do any record's (TSRecordImpl).
 */
package hec.rss.model;

import hec.clientapp.model.TSRecordImpl;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.model.LocalTSRecord;

import java.util.Arrays;

public class LocalTSRecordImpl extends TSRecordImpl implements LocalTSRecord {

	/** steps values, each the fill value */
	public LocalTSRecordImpl(int steps, double fill) {
		double[] values = new double[steps];
		Arrays.fill(values, fill);
		_values.array = values;
	}

	/** a copy of the container's values and times, with its parameter, units and pathname */
	public LocalTSRecordImpl(TimeSeriesContainer tsc) {
		int n = tsc.values == null ? 0 : Math.min(tsc.numberValues, tsc.values.length);
		_values.array = Arrays.copyOf(tsc.values == null ? new double[0] : tsc.values, n);
		if (tsc.times != null && tsc.times.length >= n) {
			_times = Arrays.copyOf(tsc.times, n);
			if (n > 0) {
				_startTime = new HecTime(_times[0]);
				_endTime = new HecTime(_times[n - 1]);
			}
		}
		_interval = tsc.interval;
		_paramName = tsc.parameter;
		_units = tsc.units;
		_unitsType = tsc.type;
		_dssFilename = tsc.fileName;
		_dssPathname = tsc.fullName;
	}
}
