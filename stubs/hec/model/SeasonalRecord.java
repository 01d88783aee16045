/*
 * Stand-in for the maker's class hec.model.SeasonalRecord (not obtainable). Own code, written from
 * the callers: a yearly pattern, values at times of the year given in minutes from the start of
 * 01Jan of a 365-day year (leap years read 29Feb as 28Feb and later dates one day earlier). The
 * pattern repeats each year: between the last time and the first one of the next year it runs
 * across the new year. interpolate(time) reads it linearly, or stepwise (the value of the last
 * time at or before) when the interpolation type is STEP.
 */
package hec.model;

import hec.heclib.util.HecTime;

public class SeasonalRecord implements Cloneable {

	/** Interpolation type: the value of the last time at or before; any other type is linear. */
	public static final int STEP = 1;
	/** Minutes in the 365-day year of the pattern. */
	public static final int MINUTES_PER_YEAR = 525600;

	private int[] _times = new int[0];
	private double[] _values = new double[0];
	private int _interpolationType = 2;

	public SeasonalRecord() {
	}

	/** Sets the pattern: ascending times of the year (minutes) and their values (not copied). */
	public void setArrays(int[] times, double[] values) {
		_times = times != null ? times : new int[0];
		_values = values != null ? values : new double[0];
	}

	public int[] getTimeArray() {
		return _times;
	}

	public double[] getDataArray() {
		return _values;
	}

	public void setInterpolationType(int interpolationType) {
		_interpolationType = interpolationType;
	}

	public int getInterpolationType() {
		return _interpolationType;
	}

	/** The pattern's value at the time of the year of the date; NaN for an empty pattern. */
	public double interpolate(HecTime time) {
		return valueAt(minuteOfYear(time));
	}

	/** The mean of the pattern over the year; NaN for an empty pattern. */
	public double getAnnualAverage() {
		int n = Math.min(_times.length, _values.length);
		if (n == 0) {
			return Double.NaN;
		}
		if (n == 1) {
			return _values[0];
		}
		double sum = 0;
		for (int i = 0; i < n; i++) {
			int next = (i + 1) % n;
			double span = _times[next] - _times[i];
			if (next == 0) {
				span += MINUTES_PER_YEAR;
			}
			if (_interpolationType == STEP) {
				sum += _values[i] * span;
			} else {
				sum += 0.5 * (_values[i] + _values[next]) * span;
			}
		}
		return sum / MINUTES_PER_YEAR;
	}

	/** The value at a minute of the year. */
	double valueAt(double minute) {
		int n = Math.min(_times.length, _values.length);
		if (n == 0) {
			return Double.NaN;
		}
		if (n == 1) {
			return _values[0];
		}
		// the period holding the minute: from index i to the next index, across the new year
		// after the last time and before the first one
		int i = n - 1;
		for (int k = 0; k < n; k++) {
			if (_times[k] <= minute) {
				i = k;
			} else {
				break;
			}
		}
		int next = (i + 1) % n;
		double t0 = _times[i];
		double t1 = _times[next];
		if (minute < _times[0]) {
			t0 -= MINUTES_PER_YEAR;
		} else if (next == 0) {
			t1 += MINUTES_PER_YEAR;
		}
		if (_interpolationType == STEP || t1 == t0) {
			return _values[i];
		}
		return _values[i] + (minute - t0) / (t1 - t0) * (_values[next] - _values[i]);
	}

	/** Minutes from the start of 01Jan in a 365-day year (see the class comment). */
	public static int minuteOfYear(HecTime time) {
		int day = time.dayOfYear();
		int year = time.year();
		boolean leap = (year % 4 == 0) && (year % 100 != 0 || year % 400 == 0);
		if (leap && day >= 60) {
			day -= 1;
		}
		return (day - 1) * 1440 + time.minutesSinceMidnight();
	}

	@Override
	public SeasonalRecord clone() {
		try {
			SeasonalRecord copy = (SeasonalRecord) super.clone();
			copy._times = _times.clone();
			copy._values = _values.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
