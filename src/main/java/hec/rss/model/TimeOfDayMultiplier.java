/*
 * Twenty-four release multipliers, one per hour of the day (index 0 is the hour ending at 01:00,
 * so a step ending at 01:00 reads index 0 and one ending at midnight index 23). A rule that uses it
 * multiplies its limit by the factor of the step's hour. All factors start at 1, the defaults.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.io.Serializable;
import java.util.Arrays;

public class TimeOfDayMultiplier implements Serializable, Cloneable {

	private double[] _multipliers = defaults();

	private static double[] defaults() {
		double[] values = new double[24];
		Arrays.fill(values, 1.0);
		return values;
	}

	/**
	 * True while every factor is 1.
	 */
	public boolean isDefaults() {
		for (double m : _multipliers) {
			if (m != 1.0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Factor for the hour the step ends in.
	 */
	double getMultiplier(RunTimeStep step) {
		int minutes = step.getHecTime().minutesSinceMidnight();
		if (minutes == 0) {
			minutes = 1440;
		}
		int hour = (minutes - 1) / 60;
		if (hour < 0 || hour >= _multipliers.length) {
			return 1.0;
		}
		return _multipliers[hour];
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		TimeOfDayMultiplier copy = (TimeOfDayMultiplier) super.clone();
		copy._multipliers = _multipliers.clone();
		return copy;
	}
}
