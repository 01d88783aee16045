/*
 * Stand-in for the maker's class hec.wqenginecore.SeasonalVariationData (not obtainable). Own code,
 * written from the callers: a value that varies over the year, given at days of the year and
 * interpolated linearly between them, wrapping around the year's end.
 */
package hec.wqenginecore;

import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;

public class SeasonalVariationData {

	/** Days of the year (1..366, ascending) the values are given at. */
	private int[] days = new int[0];
	private double[] values = new double[0];

	public SeasonalVariationData() {
	}

	public SeasonalVariationData(int[] days, double[] values) {
		this.days = days.clone();
		this.values = values.clone();
	}

	public int[] getDays() {
		return days;
	}

	public double[] getValues() {
		return values;
	}

	/** The value at the time of the window's step index; NaN when no values are given. */
	public double getInterpolatedValue(RunTimeWindow window, int index) {
		int n = Math.min(days.length, values.length);
		if (n == 0) {
			return Double.NaN;
		}
		if (n == 1) {
			return values[0];
		}
		HecTime time = window.getTimeAtStep(index);
		double day = time.dayOfYear() + time.minutesSinceMidnight() / 1440.0;
		if (day < days[0]) {
			day += 365;
		}
		for (int i = 0; i < n - 1; i++) {
			if (day >= days[i] && day <= days[i + 1]) {
				return values[i] + (values[i + 1] - values[i]) * (day - days[i]) / (days[i + 1] - days[i]);
			}
		}
		// between the last point and the first point of the next year
		double d0 = days[n - 1];
		double d1 = days[0] + 365;
		return values[n - 1] + (values[0] - values[n - 1]) * (day - d0) / (d1 - d0);
	}
}
