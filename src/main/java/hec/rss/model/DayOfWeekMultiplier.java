/*
 * Seven release multipliers, one per weekday (index 0 is Sunday). A rule that uses it multiplies
 * its limit by the factor of the step's weekday. All factors start at 1, the defaults.
 */
package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.model.RunTimeStep;

import java.io.Serializable;
import java.util.Arrays;

public class DayOfWeekMultiplier implements Serializable, Cloneable {

	private double[] _multipliers = defaults();

	private static double[] defaults() {
		double[] values = new double[7];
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
	 * Factor for the weekday the step ends on (RunTimeStep.getDayOfWeek: 0 is Sunday).
	 */
	double getMultiplier(RunTimeStep step) {
		HecTime time = step.getHecTime();
		int day = RunTimeStep.getDayOfWeek(time);
		if (day < 0 || day >= _multipliers.length) {
			return 1.0;
		}
		return _multipliers[day];
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		DayOfWeekMultiplier copy = (DayOfWeekMultiplier) super.clone();
		copy._multipliers = _multipliers.clone();
		return copy;
	}
}
