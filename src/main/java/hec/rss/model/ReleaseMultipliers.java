/*
 * Release multipliers, one per period of a cycle (a weekday, an hour of the day). A rule that uses
 * them multiplies its limit by the factor of the step's period. All factors start at 1, the
 * defaults.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.io.Serializable;
import java.util.Arrays;

public abstract class ReleaseMultipliers implements Serializable, Cloneable {

	private double[] _multipliers;

	ReleaseMultipliers(int periods) {
		_multipliers = new double[periods];
		Arrays.fill(_multipliers, 1.0);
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

	/** the factors, one per period (the array itself) */
	public double[] getMultipliers() {
		return _multipliers;
	}

	public void setMultipliers(double[] multipliers) {
		_multipliers = multipliers.clone();
	}

	/** the index of the step's period among the factors */
	abstract int period(RunTimeStep step);

	double getMultiplier(RunTimeStep step) {
		int period = period(step);
		if (period < 0 || period >= _multipliers.length) {
			return 1.0;
		}
		return _multipliers[period];
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ReleaseMultipliers copy = (ReleaseMultipliers) super.clone();
		copy._multipliers = _multipliers.clone();
		return copy;
	}
}
