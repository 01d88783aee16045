/*
 * Stand-in for the maker's class hec.hecmath.TimeSeriesMath (not obtainable). Own code: math on a
 * TimeSeriesContainer (times in minutes, see hec.heclib.util.HecTime).
 *
 * interpolateDataAtRegularInterval resamples to the regular times t with (t - offset) divisible by
 * the interval, from the first such time at or after the first value to the last at or before the
 * last value. Period-average data ("PER-..." types: each value the average over the period ending
 * at its time) give each new period the time-weighted average of the values covering it; other
 * data are interpolated linearly between neighbours. Missing values (see
 * TimeSeriesContainer.isMissing) stay missing. An interval that is not a positive time gives null.
 */
package hec.hecmath;

import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import java.util.Locale;

public class TimeSeriesMath extends HecMath {

	private final TimeSeriesContainer _tsc;

	public TimeSeriesMath(TimeSeriesContainer tsc) {
		_tsc = tsc;
	}

	@Override
	public DataContainer getData() {
		return _tsc;
	}

	/** An independent copy (the container and its arrays are copied). */
	public HecMath copy() {
		return new TimeSeriesMath(_tsc == null ? null : (TimeSeriesContainer) _tsc.clone());
	}

	/** Throws unless tsc holds at least one value with times in ascending order. */
	public static void checkTimeSeries(TimeSeriesContainer tsc) throws HecMathException {
		if (tsc == null) {
			throw new HecMathException("No time series");
		}
		if (tsc.numberValues < 1 || tsc.times == null || tsc.values == null) {
			throw new HecMathException("Time series " + tsc.fullName + " holds no values");
		}
		if (tsc.times.length < tsc.numberValues || tsc.values.length < tsc.numberValues) {
			throw new HecMathException("Time series " + tsc.fullName + " has fewer times or values than numberValues");
		}
		for (int i = 1; i < tsc.numberValues; i++) {
			if (tsc.times[i] <= tsc.times[i - 1]) {
				throw new HecMathException("Time series " + tsc.fullName + " times are not ascending at " + i);
			}
		}
	}

	@Override
	public HecMath interpolateDataAtRegularInterval(String intervalText, String offsetText) throws HecMathException {
		int interval = parseMinutes(intervalText);
		if (interval <= 0) {
			return null;
		}
		checkTimeSeries(_tsc);
		int offset = Math.floorMod(offsetText == null || offsetText.trim().isEmpty() ? 0 : parseMinutes(offsetText), interval);
		int n = _tsc.numberValues;
		int[] times = _tsc.times;
		double[] values = _tsc.values;
		long first = times[0] + Math.floorMod(offset - times[0], interval);
		int count = first > times[n - 1] ? 0 : (int) ((times[n - 1] - first) / interval) + 1;
		int[] newTimes = new int[count];
		double[] newValues = new double[count];
		boolean periodAverage = _tsc.type != null && _tsc.type.toUpperCase(Locale.ENGLISH).startsWith("PER");
		for (int k = 0; k < count; k++) {
			int t = (int) (first + (long) k * interval);
			newTimes[k] = t;
			newValues[k] = periodAverage ? periodAverage(times, values, n, t - interval, t) : linear(times, values, n, t);
		}
		TimeSeriesContainer result = (TimeSeriesContainer) _tsc.clone();
		result.times = newTimes;
		result.values = newValues;
		result.numberValues = count;
		result.interval = interval;
		if (count > 0) {
			result.startTime = newTimes[0];
			result.endTime = newTimes[count - 1];
		}
		return new TimeSeriesMath(result);
	}

	/** Value at t by linear interpolation between the neighbouring values. */
	private static double linear(int[] times, double[] values, int n, int t) {
		int i = 0;
		while (i < n && times[i] < t) {
			i++;
		}
		if (i < n && times[i] == t) {
			return values[i];
		}
		if (i == 0 || i == n) {
			return TimeSeriesContainer.UNDEFINED;
		}
		double v0 = values[i - 1];
		double v1 = values[i];
		if (TimeSeriesContainer.isMissing(v0) || TimeSeriesContainer.isMissing(v1)) {
			return TimeSeriesContainer.UNDEFINED;
		}
		double f = (double) (t - times[i - 1]) / (times[i] - times[i - 1]);
		return v0 + f * (v1 - v0);
	}

	/**
	 * Time-weighted average over (from, to] of the step function in which value i covers
	 * (times[i-1], times[i]]; the first value covers the period of the second (or nothing when
	 * alone).
	 */
	private static double periodAverage(int[] times, double[] values, int n, int from, int to) {
		double sum = 0.0;
		long covered = 0L;
		for (int i = 0; i < n; i++) {
			int periodStart = i > 0 ? times[i - 1] : (n > 1 ? times[0] - (times[1] - times[0]) : times[0]);
			int periodEnd = times[i];
			int a = Math.max(periodStart, from);
			int b = Math.min(periodEnd, to);
			if (b > a && !TimeSeriesContainer.isMissing(values[i])) {
				sum += values[i] * (b - a);
				covered += b - a;
			}
			if (periodStart >= to) {
				break;
			}
		}
		return covered > 0 ? sum / covered : TimeSeriesContainer.UNDEFINED;
	}

	/** Minutes of a text such as "60M", "2H", "1D" or "15"; 0 when unreadable. */
	private static int parseMinutes(String text) {
		if (text == null) {
			return 0;
		}
		String t = text.trim().toUpperCase(Locale.ENGLISH);
		int factor = 1;
		if (t.endsWith("M")) {
			t = t.substring(0, t.length() - 1);
		} else if (t.endsWith("H")) {
			factor = 60;
			t = t.substring(0, t.length() - 1);
		} else if (t.endsWith("D")) {
			factor = 1440;
			t = t.substring(0, t.length() - 1);
		}
		try {
			return Integer.parseInt(t.trim()) * factor;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

