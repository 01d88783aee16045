/*
 * Stand-in for the maker's class hec.io.TimeSeriesContainer (not obtainable). Own code: a
 * public-field time series. times[] are HecTime minutes (see hec.heclib.util.HecTime), values[]
 * the values (missing: NaN or the undefined marker -3.4028234663852886E38), numberValues the count
 * in use, interval the regular interval in minutes (0 for irregular), startTime/endTime the first
 * and last time in minutes. The methods keep these fields consistent.
 */
package hec.io;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.util.Arrays;

public class TimeSeriesContainer extends DataContainer {

	private static final long serialVersionUID = 1L;

	/** The value written for a missing value. */
	public static final double UNDEFINED = -3.4028234663852886E38;

	public int[] times;
	public double[] values;
	public int numberValues;
	/** Regular interval in minutes, 0 for irregular data. */
	public int interval;
	public String units;
	/** Data type text, e.g. "INST-VAL" or "PER-AVER". */
	public String type;
	/** Parameter name (the C part). */
	public String parameter;
	/** First and last time, minutes. */
	public int startTime;
	public int endTime;
	/** Offset of the data's time zone from UTC, milliseconds. */
	public int timeZoneRawOffset;

	public TimeSeriesContainer() {
	}

	/** True for NaN and the undefined marker. */
	public static boolean isMissing(double value) {
		return Double.isNaN(value) || value <= UNDEFINED;
	}

	@Override
	public Object clone() {
		TimeSeriesContainer copy = (TimeSeriesContainer) super.clone();
		copy.times = times == null ? null : times.clone();
		copy.values = values == null ? null : values.clone();
		return copy;
	}

	/** Copies every field of this container into target (arrays as copies). */
	public void clone(TimeSeriesContainer target) {
		target.fullName = fullName;
		target.fileName = fileName;
		target.times = times == null ? null : times.clone();
		target.values = values == null ? null : values.clone();
		target.numberValues = numberValues;
		target.interval = interval;
		target.units = units;
		target.type = type;
		target.parameter = parameter;
		target.startTime = startTime;
		target.endTime = endTime;
		target.timeZoneRawOffset = timeZoneRawOffset;
	}

	public void setName(String pathname) {
		fullName = pathname;
	}

	public String getParameterName() {
		return parameter;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public double getValue(int i) {
		return values[i];
	}

	/** The values in use: the array itself when it holds numberValues values, else a copy of the first numberValues. */
	public double[] getValues() {
		if (values == null) {
			return null;
		}
		return values.length == numberValues ? values : Arrays.copyOf(values, numberValues);
	}

	/** Sets the values; numberValues follows them. */
	public void setValues(double[] newValues) {
		values = newValues;
		numberValues = newValues == null ? 0 : newValues.length;
	}

	/** The times as HecTime values. */
	public HecTimeArray getTimes() {
		int n = times == null ? 0 : Math.min(numberValues, times.length);
		HecTimeArray array = new HecTimeArray(n);
		for (int i = 0; i < n; i++) {
			array.set(i, new HecTime(times[i]));
		}
		return array;
	}

	/** Sets the times; numberValues, startTime and endTime follow them. */
	public void setTimes(HecTimeArray array) {
		int n = array == null ? 0 : array.numberElements();
		times = new int[n];
		for (int i = 0; i < n; i++) {
			times[i] = (int) array.element(i).getMinutes();
		}
		numberValues = n;
		updateStartEnd();
	}

	/** Sets values and times together. */
	public void set(double[] newValues, HecTimeArray array) {
		setTimes(array);
		values = newValues;
		numberValues = Math.min(times.length, newValues == null ? 0 : newValues.length);
	}

	public HecTime getStartTime() {
		return new HecTime(startTime);
	}

	public HecTime getEndTime() {
		return new HecTime(endTime);
	}

	public void setStartTime(HecTime time) {
		startTime = (int) time.getMinutes();
	}

	public void setEndTime(HecTime time) {
		endTime = (int) time.getMinutes();
	}

	/** Drops missing values together with their times. */
	public void removeAllMissing() {
		if (values == null || times == null) {
			return;
		}
		int n = Math.min(numberValues, Math.min(values.length, times.length));
		int kept = 0;
		int[] newTimes = new int[n];
		double[] newValues = new double[n];
		for (int i = 0; i < n; i++) {
			if (!isMissing(values[i])) {
				newTimes[kept] = times[i];
				newValues[kept] = values[i];
				kept++;
			}
		}
		times = Arrays.copyOf(newTimes, kept);
		values = Arrays.copyOf(newValues, kept);
		numberValues = kept;
		updateStartEnd();
	}

	/** Keeps only the values at times from start to end, both included. */
	public void trimToTime(HecTime start, HecTime end) {
		if (values == null || times == null) {
			return;
		}
		long from = start == null || !start.isDefined() ? Long.MIN_VALUE : start.getMinutes();
		long to = end == null || !end.isDefined() ? Long.MAX_VALUE : end.getMinutes();
		int n = Math.min(numberValues, Math.min(values.length, times.length));
		int kept = 0;
		int[] newTimes = new int[n];
		double[] newValues = new double[n];
		for (int i = 0; i < n; i++) {
			if (times[i] >= from && times[i] <= to) {
				newTimes[kept] = times[i];
				newValues[kept] = values[i];
				kept++;
			}
		}
		times = Arrays.copyOf(newTimes, kept);
		values = Arrays.copyOf(newValues, kept);
		numberValues = kept;
		updateStartEnd();
	}

	private void updateStartEnd() {
		if (times != null && numberValues > 0) {
			startTime = times[0];
			endTime = times[numberValues - 1];
		}
	}

	@Override
	public String toString() {
		return fullName + " (" + numberValues + " values)";
	}
}
