/*
 * Generation pattern of one season of a hydropower rule: a weight for each hour of the day (index
 * 0 is the hour ending at 01:00). The weights only matter relative to each other; all start at 1,
 * a flat pattern.
 */
package hec.rss.model;

import java.io.Serializable;
import java.util.Arrays;

public class SystemPwrGenerationPattern implements Serializable, Cloneable {

	private double[] _hourlyValues = new double[24];

	public SystemPwrGenerationPattern() {
		Arrays.fill(_hourlyValues, 1.0);
	}

	/**
	 * Weight of the hour a time falls in, given as minutes past midnight (0 and 1440 both count as
	 * the hour ending at midnight).
	 */
	double getWeight(int minutesOfDay) {
		if (minutesOfDay <= 0) {
			minutesOfDay += 1440;
		}
		int hour = (minutesOfDay - 1) / 60;
		if (hour < 0 || hour >= _hourlyValues.length) {
			return 1.0;
		}
		return _hourlyValues[hour];
	}

	@Override
	public Object clone() {
		try {
			SystemPwrGenerationPattern copy = (SystemPwrGenerationPattern) super.clone();
			copy._hourlyValues = _hourlyValues.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
